/*
 * Resolves layout resource ids to binding classes for nine layouts. A static table maps each
 * R.layout id to a private constant from 1 to 9. getDataBinder looks up that constant, then checks
 * that the root view's tag is the exact "layout/<name>_0" string for that layout before
 * constructing its binding. getLayoutId does the reverse, turning such a tag back into a resource
 * id. collectDependencies adds the library's base-adapter mapper so that its layouts can be
 * resolved too.
 */
package soccer.tutor.reader;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import soccer.tutor.reader.databinding.ActFaqsBindingImpl;
import soccer.tutor.reader.databinding.ActMainNavBindingImpl;
import soccer.tutor.reader.databinding.ActSendMessageBindingImpl;
import soccer.tutor.reader.databinding.FragClipboardBindingImpl;
import soccer.tutor.reader.databinding.FragLoginBindingImpl;
import soccer.tutor.reader.databinding.FragProfileBindingImpl;
import soccer.tutor.reader.databinding.FragRegisterBindingImpl;
import soccer.tutor.reader.databinding.FragSettingsBindingImpl;
import soccer.tutor.reader.databinding.FragSupportBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * "not one of these layouts".
   */
  private static final int LAYOUT_ACTFAQS = 1;

  private static final int LAYOUT_ACTMAINNAV = 2;

  private static final int LAYOUT_ACTSENDMESSAGE = 3;

  private static final int LAYOUT_FRAGCLIPBOARD = 4;

  private static final int LAYOUT_FRAGLOGIN = 5;

  private static final int LAYOUT_FRAGPROFILE = 6;

  private static final int LAYOUT_FRAGREGISTER = 7;

  private static final int LAYOUT_FRAGSETTINGS = 8;

  private static final int LAYOUT_FRAGSUPPORT = 9;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_faqs, LAYOUT_ACTFAQS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_main_nav, LAYOUT_ACTMAINNAV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_send_message, LAYOUT_ACTSENDMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_clipboard, LAYOUT_FRAGCLIPBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_login, LAYOUT_FRAGLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_profile, LAYOUT_FRAGPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_register, LAYOUT_FRAGREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_settings, LAYOUT_FRAGSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_support, LAYOUT_FRAGSUPPORT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout id absent from the table yields 0, which skips the switch and returns null so
    // another mapper can handle it.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag fails with a RuntimeException instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTFAQS: {
          // The tag must equal the expected string exactly; any other tag throws
          // IllegalArgumentException naming the layout and the tag received.
          if ("layout/act_faqs_0".equals(tag)) {
            return new ActFaqsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_faqs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTMAINNAV: {
          if ("layout/act_main_nav_0".equals(tag)) {
            return new ActMainNavBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_main_nav is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTSENDMESSAGE: {
          if ("layout/act_send_message_0".equals(tag)) {
            return new ActSendMessageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_send_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGCLIPBOARD: {
          if ("layout/frag_clipboard_0".equals(tag)) {
            return new FragClipboardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_clipboard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGLOGIN: {
          if ("layout/frag_login_0".equals(tag)) {
            return new FragLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGPROFILE: {
          if ("layout/frag_profile_0".equals(tag)) {
            return new FragProfileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGREGISTER: {
          if ("layout/frag_register_0".equals(tag)) {
            return new FragRegisterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_register is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSETTINGS: {
          if ("layout/frag_settings_0".equals(tag)) {
            return new FragSettingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGSUPPORT: {
          if ("layout/frag_support_0".equals(tag)) {
            return new FragSupportBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_support is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout, only the first view's tag is checked; a null tag throws. In every other
    // case this method returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same "not found" value used by the lookup table. For
    // example, "layout/frag_login_0" returns R.layout.frag_login.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, which maps to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, its table is built only the first time convertBrIdToString reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Inverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by root view tag; it is built on first use by
     * getLayoutId.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/act_faqs_0", R.layout.act_faqs);
      sKeys.put("layout/act_main_nav_0", R.layout.act_main_nav);
      sKeys.put("layout/act_send_message_0", R.layout.act_send_message);
      sKeys.put("layout/frag_clipboard_0", R.layout.frag_clipboard);
      sKeys.put("layout/frag_login_0", R.layout.frag_login);
      sKeys.put("layout/frag_profile_0", R.layout.frag_profile);
      sKeys.put("layout/frag_register_0", R.layout.frag_register);
      sKeys.put("layout/frag_settings_0", R.layout.frag_settings);
      sKeys.put("layout/frag_support_0", R.layout.frag_support);
    }
  }
}
