/*
 * Holds the app's user-visible text as public static String fields with English defaults, which
 * other classes read directly, as TitlesListAdapter does with sample and read. Two methods change
 * the values at run time. setDefaultValues replaces app_name with a string resource.
 * applyTranslation replaces any public field whose name matches a key and turns each backslash-n
 * pair into a real line break. Because every field is static, one change is seen by every later
 * read in the process, while text already set on a view keeps the old string. Order matters:
 * calling setDefaultValues after applyTranslation undoes a translated app_name.
 */
package soccer.tutor.reader.utilities;

import android.content.Context;

import java.lang.reflect.Field;

import soccer.tutor.reader.R;

public class AppLabels {

    /**
     * This default holds until setDefaultValues runs. After that it holds the R.string.app_name
     * resource, unless a later applyTranslation with the key app_name replaces it.
     */
    public static String app_name = "Coach Viewer";

    /**
     * Field names are the translation keys, and Java reflection matches them by exact case. For
     * example, the key "description" changes the field below, while "Description" matches no field
     * and is ignored.
     */
    public static String InThisIssue = "In this issue";
    public static String description = "Description";
    public static String UpdatedOn = "Latest Update";

    public static String Language = "Language";

    /**
     * OK and HTTP_STATUS_CODE_200 hold the same text but are separate fields, so a translation of
     * one leaves the other unchanged.
     */
    public static String OK = "OK";
    public static String TagLine = "Football Coaching Specialists Since 2001";
    public static String Loading = "Loading...";
    /**
     * TitlesListAdapter shows read on a downloaded book's button and sample on the others. Both
     * are read at bind time, so a translation appears only on rows bound after it.
     */
    public static String read = "Read";
    public static String sample = "Sample";
    public static String download = "Download";
    public static String Yes = "Yes";
    public static String No = "No";
    public static String Subs_Expired = "Your subscription expired";
    public static String freeForOffline = "Free Preview - Available offline";
    public static String Subs_Expired_Msg = "Not available for use!";
    public static String Subs_More_Info = "More Info";
    public static String Subs_Released = "Released";
    public static String titleLogin = "Login";
    public static String downloadSuccess = "DownloadItem successfully completed";
    public static String productFileNotFound = "This product doesn't have a file associated with it";
    public static String productNoLicense = "No more licenses available to download this product on this Device type";
    public static String productNotPurchased = "User hasn't purchased this product";
    public static String noStorageAccess = "This app requires storage permission to save downloaded content !";
    public static String slowNet = "Slow Internet connection detected - Please use a faster Internet Speed";
    /**
     * This class never replaces the ##, so it reaches readers exactly as written, in the default
     * and in any translation.
     */
    public static String Subs_Day_Left = "You have ## day left of subscription";
    public static String Read_aloud_start_error_message = "Failed to start read aloud. Please try again";
    public static String Read_aloud_voice_data_error_message = "Text to Speech voice data not available. Please download voice data from Text to Speech settings.";
    public static String No_internet_connection = "Internet connection not available !";
    /**
     * The trailing > is part of the string. A translation replaces the whole value, so the > stays
     * only if the new text includes it.
     */
    public static String Need_more_help = "Need more help?>";
    public static String See_All_FAQs = "See All FAQs>";
    public static String Chat_with_support = "Chat with support";
    public static String Failed_to_attach_file = "Failed to attach file.";
    public static String itemNotDelete = "This item cannot be deleted because it's not downloaded.";
    public static String Failed_to_send_message = "Failed to send message. Please try again.";
    public static String downloadInterrupted = "DownloadItem failed. Please download it again.";
    public static String enterNewPassword = "Please enter a new password.";
    public static String enterExistPassword = "Current password is wrong.";
    public static String newPassword = "New Password";
    public static String currentPassword = "Current Password";
    public static String confirmPassNoMatch = "Confirm password does not match";
    public static String itemDeleted = "Content has been deleted.";
    public static String No_Discard = "No, Discard";
    public static String Select = "Select";
    public static String Select_Clipboard = "Select Clipboard";

    public static String changePassword = "Change Password";
    public static String AddToEnd = "Add to end";
    public static String AddToStart = "Add to start";
    public static String deleteVideoAlert = "Are you sure that you want to remove this video from your computer?";
    public static String descPwdRecovery = "No worries, enter your email below and you will receive it in seconds...";
    public static String forgotPassword = "Forgot Password";
    public static String titleRegister = "Register";
    /**
     * titleRegister and Register share the text "Register" but are separate keys, so translating
     * one leaves the other in English.
     */
    public static String Register = "Register";
    /**
     * The asterisk on the Label fields is part of their text, while the matching Placeholder
     * fields carry none. Each pair is translated separately.
     */
    public static String LabelFirstName = "First Name*";
    public static String PlaceholderFirstName = "First Name";
    public static String LabelLastName = "Last Name";
    public static String PlaceholderLastName = "Last Name";
    public static String PlaceholderEmail = "E-mail";
    public static String LabelEmail = "E-mail*";
    public static String LabelPassword = "Password*";
    public static String LabelCountry = "Country*";
    public static String PlaceholderPassword = "Password";
    public static String Cancel = "Cancel";

    public static String popular = "POPULAR";
    public static String low_disk_space = "Low disk space";
    public static String PersonalInfo = "Personal Info";
    public static String changeLanguage = "Change Language";
    public static String Rename_Board = "Rename Board";
    public static String New_Clipboard = "+ New Clipboard";
    public static String Loading_Your_Saved_Clipboards = "Loading your saved clipboards...";
    public static String Login_Required_Message_For_Clipboard = "Adding your favourite pages to your clipboards and building sessions";
    public static String Login_Required_Title_For_Clipboard = "Please Login or Register to enjoy this feature";
    /**
     * The capitals are in these strings themselves, so a translated value shows in whatever case
     * it is given.
     */
    public static String LoginHere = "LOGIN HERE";
    public static String HaveAnAccount = "HAVE AN ACCOUNT?";
    public static String RegisterForAdditional = "Register for additional Free Practices";
    public static String RegisterNewAccount = "REGISTER A NEW ACCOUNT";
    public static String btnLogin = "Login";

    public static String enterName = "Please enter your name.";
    public static String Edit = "Edit";
    public static String DeviceRename = "Rename Device";
    public static String DeviceName = "Device Name";
    public static String Save = "Save";
    public static String saveSuccess = "Changes Successfully saved.";
    /**
     * Each status label is named HTTP_STATUS_CODE_ followed by the code number and is translated
     * under that exact name, for example HTTP_STATUS_CODE_404.
     */
    public static String HTTP_STATUS_CODE_200 = "OK";
    public static String HTTP_STATUS_CODE_201 = "Created";
    public static String HTTP_STATUS_CODE_0 = "Network Problem";
    public static String HTTP_STATUS_CODE_400 = "Bad Request";
    public static String HTTP_STATUS_CODE_401 = "Invalid user name and/or password";
    public static String HTTP_STATUS_CODE_402 = "Payment Required";
    public static String HTTP_STATUS_CODE_403 = "Forbidden";
    public static String HTTP_STATUS_CODE_404 = "Server not responding";
    public static String HTTP_STATUS_CODE_406 = "Not Acceptable";
    public static String HTTP_STATUS_CODE_409 = "Conflict";
    public static String HTTP_STATUS_CODE_416 = "Requested Range Not Satisfiable";
    public static String HTTP_STATUS_CODE_500 = "Internal Server Error";
    public static String selectContent = "Select downloaded Content.";
    public static String PersonalUseOnly = "Personal use only.";
    public static String ExpiresIn = "Expires In";
    public static String ExpireDate = "Expire Date";
    public static String changeEmail = "Change Email";
    public static String btnChangePass = "Change Password";
    public static String btnChangeEmail = "Change Email";
    public static String userExistWithEmail = "A user already exists with this email address";
    public static String userNotExistWithEmail = "User not exists with this email address";
    public static String currentEmail = "Current Email";
    public static String newEmail = "New Email";
    public static String Cover = "Cover";
    public static String enterExistEmail = "Please enter your existing email address.";
    public static String confirmEmail = "Confirm Email";
    public static String confirmPassword = "Confirm Password";
    public static String confirmEmailNoMatch = "Confirm email address does not match.";
    public static String enterNewEmail = "Please enter a new email address.";
    public static String Finish = "Finish";
    public static String ImageCrop = "Image Crop";
    public static String no_records_found = "No records found";
    public static String rememberMe = "Remember Me?";
    public static String forOffline = "Available for offline use";
    public static String Send_us_message = "Send us a Message";
    public static String Search_common_issues = "Search for a common issues";
    public static String Search = "Search";
    public static String device_not_compatible = "Device not compatible";
    public static String Choose_file_type = "Choose a file type to add..";
    public static String enterValidEmail = "Please enter a valid email address";
    public static String enterPassword = "Please enter password.";

    public static String btnRetrievePwd = "Email My Password Now";
    public static String headingPwdRecovery = "Lost your password?";
    public static String titlePwdRecovery = "Password Recovery";
    public static String notePwdRecovery = "if the email is not in your inbox, check your spam / junk folder";
    public static String incorrectUserCredentials = "Incorrect user name and/or password";

    public static String downloadCanceled = "Download Canceled.";
    public static String downloadProgress = "Downloading is already in progress";

    // Device Registration
    public static String DeviceDelete = "Device Delete";

    public static String DeviceDeleteMessage = "Are you sure you want to delete this device ?";

    // device management
    public static String ManageDevices = "Manage Devices";
    public static String ThisDevice = "This Device";
    public static String DeviceRegisterMessage = "You can now View your content on this device.";
    public static String UpdateEmail = "Update E-mail";
    public static String UpdatePassword = "Update Password";
    public static String TypeCurrentPassword = "Type your current and new password";
    public static String TypeCurrentEmail = "Type your current and new e-mail";
    public static String DeviceNotRegistered = "Device not registered";
    public static String DeviceNotRegisteredMessage = "You can not access and download your content from this device. Do you want to register this device?";
    public static String ExceededNumberDevices = "Exceeded the number of Devices";
    /**
     * Like Subs_Day_Left, this text keeps its ## as written, because nothing here fills it in.
     */
    public static String ExceededNumberDevicesMessage = "You can remove a ## device from Device Management which will allow you to access and download your content from this device";
    public static String NoDeviceRegistered = "No Device Registered";
    public static String TotalDevicesAllowance = "Total devices allowance";
    public static String Used = "used";

    public static String Password_sent = "Your password has been sent to your email. Please check it.";

    // contact form
    public static String Label_Name = "Name*";
    public static String Label_Message = "Message*";
    public static String Send_Message = "Send Message";
    public static String Sending = "Sending...";
    /**
     * In source, "\\n" is a backslash followed by n, not a line break, so the default shows those
     * two characters. Only a value passed through applyTranslation has the pair turned into a
     * newline.
     */
    public static String Send_message_success = "We will get back to you  by email\\n within 12 hours";
    public static String Message_Sent = "Message Sent";
    public static String Live_chat_support = "Live chat support";
    public static String Enter_Message = "Write some message here";

    public static String Phone = "Phone";
    public static String messageSent = "Message sent successfully";

    // notes
    public static String Add_Notes = "Add Notes";
    public static String Edit_Notes = "Edit Notes";
    public static String Notes_Placeholder = "Notes...";
    public static String Failed_To_Add_Notes_Message = "Failed to add notes.";
    public static String Failed_To_Update_Notes_Message = "Failed to edit notes.";

    // media
    public static String Upload_an_Image = "Upload an Image";
    public static String Image_Video = "Image, Video";
    public static String Desktop = "Desktop";
    public static String Tablet = "Tablet";

    // Subs Delete
    public static String Subs_Delete = "Delete Subscription";
    public static String Delete_Account = "Delete Account";
    public static String Delete_Account_Confirmation_Message = "Are you sure you want to delete this Account?";
    public static String Failed_to_delete_account_message = "Failed to delete account. Please try again later.";
    public static String Titles = "Titles";
    /**
     * These hold the plural and singular words as separate keys. This class has no count logic to
     * choose between them.
     */
    public static String ItemsString = "items";
    public static String ItemString = "item";
    public static String Delete_Board = "Delete Board";

    public static String ProfileImage = "Profile Image";
    public static String Crop = "Crop";
    public static String UploadNew = "Upload New";
    public static String Profile_Image_Update_Success_Message = "Image updated successfully.";
    public static String Profile_Image_Update_Failed_Message = "Failed to upload profile picture.";
    public static String Uploading = "Uploading...";
    public static String No_Items = "No Items";
    public static String Brightness = "Brightness";
    public static String No_Clipboard_Added = "No clipboards added";
    public static String No_Clipboard_Message = "To add your favourite pages from the books and build sessions, press the Add to Clipboard icon positioned at the top of the eBook reader.";
    public static String New = "New";

    // clipboard arrange message
    public static String Clipboard_Page_Arrange_Message = "LONG PRESS AND DRAG TO ARRANGE OR TAP TO DELETE";
    public static String titleSettings = "Settings";

    public static String Adjust_Screen_Brightness = "Adjust Screen Brightness";

    public static String Additional_Content = "Additional Content:";
    public static String Profile = "Profile";
    public static String Clipboard_Page_Reorder_Confirm_Message = "Save Arranged Page Changes?";
    public static String Clipboard_Page_Delete_Confimation_Message = "Are you sure you want to delete this Page?";
    public static String Done = "Done";
    public static String Go_To_Clipboard = "Go to Clipboard";
    public static String My_Clipboard = "My Clipboards";
    public static String Success = "Success";
    public static String Error = "Error";

    public static String Allowed = "ALLOWED";

    public static String ErrorBookNotOpen = "This file is damaged and could not be opened please delete and download it again.";
    public static String ArrangePageOrder = "Arrange Page Order";
    /**
     * Unlike Send_message_success, this uses the real \n escape, so it already holds a line break
     * before any translation.
     */
    public static String Page_Added_To_Clipboard = "Page added\nto clipboard.";
    public static String Page_Already_Exist = "This page already exists on this Clipboard.";

    //Media
    public static String Choose = "Choose";
    public static String Import_file_from = "Import file from";

    // bookmarks
    public static String NoBookmarks = "No Bookmarks";
    public static String OnlyBookmark = "Only Bookmarks";
    public static String AllPages = "All Pages";

    // New Clipboard
    public static String Help = "Help";
    public static String FAQ = "FAQ";
    public static String Print = "Print";
    public static String PrintPreview = "Print Preview";
    public static String Add_New_Clipboard = "Add New Clipboard";
    public static String Add_Button_Title = "Add";
    public static String Quit_from_application = "Quit from application?";
    public static String Yes_Save = "Yes, Save";
    public static String Remove = "Remove";
    public static String Remove_Page = "Remove page";
    public static String Failed_To_Remove_Page = "Failed to remove page.";
    public static String Arrange_Board = "Arrange Boards";
    public static String Failed_To_Arrange_Clipboards_Message = "Failed to arrange clipboards";
    public static String Clipboard_Name_Placeholder = "Enter clipboard name";
    public static String Rename_Clipboard = "Rename Clipboard";
    public static String Clipboard_Delete_Confimation_Message = "Are you sure you want to delete this clipboard?";
    public static String ImageCroppingFailed = "Image Cropping failed";
    public static String MoveAndScaleCropArea = "Move and Scale Crop Area";
    public static String Go_To_Publication = "Go to publication";
    public static String My_Library = "My Library";
    /**
     * The ## here is likewise left for readers exactly as written.
     */
    public static String Page_Limit_Within_Each_Clipboard_Message = "To maintain app performance, there is a ## page limit within each Clipboard.";
    public static String Maximum_CBPage_Limit_From_A_Book_Message = "To maintain app performance, there is a maximum of ## pages that can be added across all your Clipboards.";
    public static String No_Pages_Found = "No pages found";

    public static String Failed_To_Add_Page_Message = "Failed to add page. Please try again.";
    public static String Add_Page_Notes = "Add Page Notes";
    public static String Edit_Page_Notes = "Edit Page Notes";
    public static String Failed_To_Update_Page_Order_Message = "Failed to update page order.";
    public static String Logout = "Logout";

    public static String Speed = "Speed";
    public static String Frequency = "Frequency";
    public static String Translating = "Translating...";

    /**
     * Only app_name is taken from resources. Every other label keeps its hard-coded default until
     * applyTranslation changes it.
     */
    public static void setDefaultValues(Context context) {

        app_name = context.getResources().getString(R.string.app_name);
    }

    /**
     * This is an instance method, yet it writes static fields. Field.set ignores its object
     * argument for a static field, so the instance it is called on makes no difference.
     */
    public void applyTranslation(String fieldName, String fieldValue) {

        // labels are looked up by field name; unknown keys are ignored
        try {

            // getField finds only public fields, whether declared here or inherited. Every label
            // is public, so any label name is a valid key. An unknown name throws
            // NoSuchFieldException, which the catch below absorbs.
            Field field = AppLabels.class.getField(fieldName);
            // Example: a value arriving as "Page\nadded" with a literal backslash and n is stored
            // as "Page", a line break, then "added". A null fieldValue throws at replace and is
            // absorbed by the same catch, so the field keeps its old text.
            field.set(this, fieldValue.replace("\\n", "\n"));

        } catch (Exception ex) {
        }
    }
}
