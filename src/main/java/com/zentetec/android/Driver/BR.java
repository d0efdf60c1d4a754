/*
 * Integer ids for data-binding variables, with _all as 0. Each value is the index of the same name
 * in DataBinderMapperImpl's lookup array, which turns an id back into its name.
 */
package com.zentetec.android.Driver;

public class BR {
  public static final int _all = 0;

  public static final int BookingDetails = 1;

  public static final int DashboardStats = 2;

  public static final int addressModel = 3;

  public static final int booking = 4;

  public static final int currentVehicleName = 5;

  public static final int driverProfile = 6;

  public static final int earningDetail = 7;

  public static final int item = 8;

  public static final int pax = 9;

  public static final int stop = 10;

  public static final int user = 11;

  public static final int viewModel = 12;
}
