/*
 * Keeps the login model and two edit texts in step in both directions. setUser, or a change
 * reported by the model through the observer held in local field 0, marks the binding dirty and
 * asks for a rebind. executeBindings then copies username and password into the fields. On a full
 * rebind it also attaches watchers whose inverse listeners push each edit back into whatever model
 * is current. The dirty flags are the only state that the setter, the change callback and
 * executeBindings share, and each of them reads or writes the flags under the binding's own lock.
 */
package com.zentetec.android.Driver.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zentetec.android.Driver.BR;

/**
 * Binds a LoginDetails to the activity_login layout both ways: username_field and password_field
 * show the user's username and password, and each edit is written back through the setters.
 * Dirty bits: 1 is the user (set or changed), 2 is a full rebind that also attaches the watchers.
 */
public class ActivityLoginBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        // There are no included layouts and no views found by id alone, so mapBindings relies on
        // binding tags only.
        sIncludes = null;
        sViewsWithIds = null;
    }
    
    public final android.widget.EditText passwordField;
    public final android.widget.RelativeLayout rootLogin;
    public final android.widget.EditText usernameField;
    /**
     * Every bit is set at first; the constructor's invalidateAll replaces this with 0x2 before the
     * first bind.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private com.zentetec.android.Driver.models.LoginDetails mUser;
    
    /**
     * Inverse of user.username: the field's text goes to user.setUsername. With no user the text
     * is dropped.
     */
    private android.databinding.InverseBindingListener usernameFieldandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // The listener reads mUser into a local once, so the null check and the setter call
            // act on the same model even if setUser runs in between.
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(usernameField);
            com.zentetec.android.Driver.models.LoginDetails user = mUser;
            if (user != null) {
                user.setUsername(callbackArg_0);
            }
        }
    };
    /**
     * Inverse of user.password: the field's text goes to user.setPassword.
     */
    private android.databinding.InverseBindingListener passwordFieldandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Same steps as the username listener, applied to the password field.
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(passwordField);
            com.zentetec.android.Driver.models.LoginDetails user = mUser;
            if (user != null) {
                user.setPassword(callbackArg_0);
            }
        }
    };
    
    /**
     * Assigns the views found in the inflated root, clears their binding tags, tags the root with
     * this binding and schedules the first full bind.
     */
    public ActivityLoginBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot: the user, as local field 0.
        super(bindingComponent, root, 1);
        // Slot 0 is the root, 1 and 2 the two edit texts, found by their tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.passwordField = (android.widget.EditText) bindings[2];
        // A used binding tag is cleared so the view is not matched again; the root is tagged
        // afresh by setRootTag so DataBindingUtil can find this binding from the view.
        this.passwordField.setTag(null);
        this.rootLogin = (android.widget.RelativeLayout) bindings[0];
        this.rootLogin.setTag(null);
        this.usernameField = (android.widget.EditText) bindings[1];
        this.usernameField.setTag(null);
        setRootTag(root);
        // This has to come last, because the pass it schedules reads every field assigned above.
        invalidateAll();
    }
    
    /**
     * The flags are overwritten rather than ORed, and nothing is lost by that: 0x2 passes both
     * masks in executeBindings, so a pending 0x1 is already covered.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2l;
        }
        requestRebind();
    }
    
    /**
     * Stays true from any setter or invalidateAll until executeBindings has cleared the flags.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * This is the generic entry for the BR id user. Any other id returns false and changes
     * nothing, and a value of another type fails the cast with ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.user == variableId) {
            setUser((com.zentetec.android.Driver.models.LoginDetails) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setUser(@Nullable com.zentetec.android.Driver.models.LoginDetails User) {
        // The change observer moves from the old model to the new one before the new one is
        // stored, so callbacks from the previous model stop reaching onFieldChange. Setting a null
        // user still marks 0x1, and the next pass writes null text to both fields.
        updateRegistration(0, User);
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1l;
        }
        // This notifies observers of the binding itself, not the views, that the user variable
        // changed.
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }
    @Nullable
    public com.zentetec.android.Driver.models.LoginDetails getUser() {
        return mUser;
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other id returns false, so no rebind is asked for.
        switch (localFieldId) {
            case 0 :
                return onChangeUser((com.zentetec.android.Driver.models.LoginDetails) object, fieldId);
        }
        return false;
    }
    
    /**
     * BR has no ids for username and password, so LoginDetails reports every change as BR._all;
     * that re-reads both fields. setText skips a text equal to the one shown, so an edit written
     * back by the watcher does not loop.
     */
    private boolean onChangeUser(com.zentetec.android.Driver.models.LoginDetails User, int fieldId) {
        // Any field id other than BR._all returns false, and the base class then skips the rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1l;
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a bit set by a setter during this
        // pass survives for the next rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userUsername = null;
        java.lang.String userPassword = null;
        com.zentetec.android.Driver.models.LoginDetails user = mUser;

        // Example: setUser alone leaves 0x1, which passes the 0x3 mask, so both texts are
        // rewritten while the watchers stay as they are. After invalidateAll, 0x2 passes this mask
        // and the 0x2 mask below.
        if ((dirtyFlags & 0x3l) != 0) {
                if (user != null) {
                    // read user.username
                    userUsername = user.getUsername();
                    // read user.password
                    userPassword = user.getPassword();
                }
        }
        if ((dirtyFlags & 0x3l) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.passwordField, userPassword);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.usernameField, userUsername);
        }
        // Watchers are attached only on a full rebind. setTextWatcher replaces the watcher it set
        // earlier on the same view, so repeated full rebinds do not stack them.
        if ((dirtyFlags & 0x2l) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordField, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordFieldandroidTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.usernameField, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, usernameFieldandroidTextAttrChanged);
        }
    }
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): null
    flag mapping end*/
    
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // This uses the default DataBindingComponent and leaves the inflating to the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates under the given parent, so the root's layout params come from
        // it; attachToRoot decides whether the root is added to that parent.
        return android.databinding.DataBindingUtil.<ActivityLoginBinding>inflate(inflater, com.zentetec.android.Driver.R.layout.activity_login, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent, so the root gets no layout params from one; bind
        // then checks its tag.
        return bind(inflater.inflate(com.zentetec.android.Driver.R.layout.activity_login, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityLoginBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLoginBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of activity_login carries this tag. Any other view, including one with no
        // tag, throws RuntimeException before a binding is built.
        if (!"layout/activity_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLoginBinding(bindingComponent, view);
    }
}
