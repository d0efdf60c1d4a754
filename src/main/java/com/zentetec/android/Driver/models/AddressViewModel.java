package com.zentetec.android.Driver.models;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;

import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * Stops of the booking on screen, bound to the address list: items are the rows and itemBinding
 * names the row layout and its variable.
 */
public class AddressViewModel {

    public ObservableList<BookingStop> items = new ObservableArrayList<>();

    public ItemBinding<BookingStop> itemBinding;
}
