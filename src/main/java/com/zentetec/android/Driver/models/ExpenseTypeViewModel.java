package com.zentetec.android.Driver.models;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import com.zentetec.android.Driver.BR;
import com.zentetec.android.Driver.R;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * Expense types offered in the add-expense dialog, one item_expense_type row each.
 */
public class ExpenseTypeViewModel {

    public ObservableList<ExpenseType> items = new ObservableArrayList<>();

    public ItemBinding<ExpenseType> itemBinding = ItemBinding.of(BR.item, R.layout.item_expense_type);
}
