package soccer.tutor.reader.interfaces;

/**
 * Exactly one of the two methods is expected per permission request.
 */
public interface PermissionsResultListener {

    void permissionGranted(); //Called when User Allow (Accept) App to Access Resources

    void permissionDenied(); //Called when User Denied (Reject) App to Access Resources

}
