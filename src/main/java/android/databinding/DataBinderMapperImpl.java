/*
 * Connects layout resource ids, root-view tags and binding classes for the data binding library.
 * getDataBinder takes a layout id and checks the root view's tag against the matching
 * "layout/<name>_0" string before it builds that layout's binding. getLayoutId goes the other way,
 * from a tag string to a layout id. convertBrIdToString turns a BR variable id into its name
 * through the InnerBrLookup array. That array's order must match the values in BR, and the tag
 * strings must match in both switch statements, or the lookups disagree.
 */
package android.databinding;

import android.view.View;

import com.zentetec.android.Driver.databinding.ActivityBookingOfferBinding;
import com.zentetec.android.Driver.databinding.ActivityLoginBinding;
import com.zentetec.android.Driver.databinding.ActivityUpcomingBookingBinding;
import com.zentetec.android.Driver.databinding.AddressItemBinding;
import com.zentetec.android.Driver.databinding.FragmentDashboardBinding;
import com.zentetec.android.Driver.databinding.FragmentEarningDetailBinding;
import com.zentetec.android.Driver.databinding.FragmentExpenseTypeDialogBinding;
import com.zentetec.android.Driver.databinding.FragmentHistoryBinding;
import com.zentetec.android.Driver.databinding.FragmentHistoryBookingDetailBinding;
import com.zentetec.android.Driver.databinding.FragmentProfileBinding;
import com.zentetec.android.Driver.databinding.ItemExpenseTypeBinding;

class DataBinderMapperImpl extends DataBinderMapper {
  public DataBinderMapperImpl() {
  }

  /**
   * Looks up the single root view's binding. A layout id that is not listed falls through to
   * return null. A listed id needs a tag: a null tag throws RuntimeException, and any other tag
   * throws IllegalArgumentException. For example, a view tagged "layout/activity_login_0" passed
   * with R.layout.activity_login gives an ActivityLoginBinding, but the same view passed with
   * R.layout.fragment_profile throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
      // Each case is wrapped in braces so that every branch can declare its own local named tag.
      case com.zentetec.android.Driver.R.layout.activity_booking_offer:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          // equals is called on the literal, so a tag that is not a String simply fails to match
          // and reaches the IllegalArgumentException instead of throwing ClassCastException.
          if ("layout/activity_booking_offer_0".equals(tag)) {
            return new ActivityBookingOfferBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_booking_offer is invalid. Received: " + tag);
        }
      case com.zentetec.android.Driver.R.layout.activity_login:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
      case com.zentetec.android.Driver.R.layout.activity_upcoming_booking:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/activity_upcoming_booking_0".equals(tag)) {
            return new ActivityUpcomingBookingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_upcoming_booking is invalid. Received: " + tag);
        }
      case com.zentetec.android.Driver.R.layout.address_item:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/address_item_0".equals(tag)) {
            return new AddressItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for address_item is invalid. Received: " + tag);
        }
      case com.zentetec.android.Driver.R.layout.fragment_dashboard:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_dashboard_0".equals(tag)) {
            return new FragmentDashboardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
        }
      case com.zentetec.android.Driver.R.layout.fragment_earning_detail:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_earning_detail_0".equals(tag)) {
            return new FragmentEarningDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_earning_detail is invalid. Received: " + tag);
        }
      case com.zentetec.android.Driver.R.layout.fragment_expense_type_dialog:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_expense_type_dialog_0".equals(tag)) {
            return new FragmentExpenseTypeDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_expense_type_dialog is invalid. Received: " + tag);
        }
      case com.zentetec.android.Driver.R.layout.fragment_history:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_history_0".equals(tag)) {
            return new FragmentHistoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
        }
      case com.zentetec.android.Driver.R.layout.fragment_history_booking_detail:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_history_booking_detail_0".equals(tag)) {
            return new FragmentHistoryBookingDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history_booking_detail is invalid. Received: " + tag);
        }
      case com.zentetec.android.Driver.R.layout.fragment_profile:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
      case com.zentetec.android.Driver.R.layout.item_expense_type:
        {
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_expense_type_0".equals(tag)) {
            return new ItemExpenseTypeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_expense_type is invalid. Received: " + tag);
        }
    }
    // Reached only for layout ids that no case above handles.
    return null;
  }

  /**
   * The overload for several root views returns null for every layout id, so no binding is ever
   * built through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag. Android resource ids are never 0, so
    // 0 cannot be mistaken for a real layout.
    if (tag == null) {
      return 0;
    }
    // A String switch matches on the exact text, so case order has no effect. Each tag here is the
    // same string that getDataBinder expects for that layout.
    switch(tag) {
      case "layout/item_expense_type_0":
        return com.zentetec.android.Driver.R.layout.item_expense_type;
      case "layout/fragment_dashboard_0":
        return com.zentetec.android.Driver.R.layout.fragment_dashboard;
      case "layout/fragment_expense_type_dialog_0":
        return com.zentetec.android.Driver.R.layout.fragment_expense_type_dialog;
      case "layout/fragment_history_booking_detail_0":
        return com.zentetec.android.Driver.R.layout.fragment_history_booking_detail;
      case "layout/activity_login_0":
        return com.zentetec.android.Driver.R.layout.activity_login;
      case "layout/fragment_earning_detail_0":
        return com.zentetec.android.Driver.R.layout.fragment_earning_detail;
      case "layout/fragment_history_0":
        return com.zentetec.android.Driver.R.layout.fragment_history;
      case "layout/address_item_0":
        return com.zentetec.android.Driver.R.layout.address_item;
      case "layout/activity_upcoming_booking_0":
        return com.zentetec.android.Driver.R.layout.activity_upcoming_booking;
      case "layout/fragment_profile_0":
        return com.zentetec.android.Driver.R.layout.fragment_profile;
      case "layout/activity_booking_offer_0":
        return com.zentetec.android.Driver.R.layout.activity_booking_offer;
    }
    return 0;
  }

  /**
   * Rejects ids outside the array. For example, id 12 gives "viewModel", while 13 or -1 gives null
   * instead of an ArrayIndexOutOfBoundsException.
   */
  @Override
  public String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * A nested holder, so the name array is built only when the class is first used. Index i holds
   * the name of the BR constant whose value is i; for example, sKeys[4] is "booking" and
   * BR.booking is 4. A new variable must go into both places at the same position.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all",
      "BookingDetails",
      "DashboardStats",
      "addressModel",
      "booking",
      "currentVehicleName",
      "driverProfile",
      "earningDetail",
      "item",
      "pax",
      "stop",
      "user",
      "viewModel"};
  }
}
