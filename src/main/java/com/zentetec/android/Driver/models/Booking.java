/*
 * Holds one driver booking as read through Gson, passes it between Android components as a
 * Parcelable, and supplies display strings for list rows and data binding. The copy constructor
 * turns a deserialized booking into a display-ready one: it defaults missing numbers to zero,
 * labels the stops and totals the commission. writeToParcel and the Parcel constructor must stay
 * in step field by field, with a presence byte before nullable numbers and some strings. Most stop
 * helpers search bookingStops by stop order, taking order 1 as the pickup and an order equal to
 * the list size as the drop off. They route failures to ApplicationClass.handleException and
 * return a fallback value.
 */
package com.zentetec.android.Driver.models;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zentetec.android.Driver.ApplicationClass;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class Booking extends BaseObservable implements Parcelable , UpcomingAdapterItem{
    @Expose
    @SerializedName("LocalId")
    public String localId;
    @SerializedName("EncodedRoute")
    @Expose
    public String encodedRoute;
    @Expose
    @SerializedName("BookingStatus")
    public String bookingStatus;
    @Expose
    @SerializedName("BookedDateTime")
    public String bookedDateTime;
    @Expose
    @SerializedName("Id")
    public String id;
    @Expose
    @SerializedName("DriverId")
    public String driverId;
    @Expose
    @SerializedName("PassengerNotificationPhone")
    public String passengerNotificationPhone;
    @Expose
    @SerializedName("LeadPassenger")
    public LeadPassenger leadPassenger;

    /**
     * Starts as null, so the stop helpers below depend on their catch blocks when the JSON has no
     * stops.
     */
    @Expose
    @SerializedName("BookingStops")
    public  List<BookingStop> bookingStops = null;

    @Expose
    @SerializedName("ImageUrl")
    public String imageUrl;
    @Expose
    @SerializedName("Pax")
    @Bindable
    public Integer pax;
    @Expose
    @SerializedName("FlightInfo")
    public FlightInfo flightInfo;

    @Expose
    @SerializedName("Client")
    public  Client client;

    @Expose
    @SerializedName("VehicleType")
    public VehicleType vehicleType;

    @Expose
    @SerializedName("PaymentMethod")
    public String paymentMethod;

    /**
     * Private, unlike its neighbours, so other code reads it through getJourneyCommission.
     */
    @Expose
    @SerializedName("JourneyCommission")
    private Double journeyCommission;
    @Expose
    @SerializedName("InvoiceCost")
    public Double invoiceCost;
    @Expose
    @SerializedName("ActualCost")
    public Double actualCost;
    @Expose
    @SerializedName("WaitingTime")
    public  Double waitingTime;
    @Expose
    @SerializedName("WaitingCommission")
    public  Double waitingCommission;
    @SerializedName("EstimatedDistance")
    @Expose
    public Double estimatedDistance;
    @Expose
    @SerializedName("EstimatedDuration")
    public Double estimatedDuration;
    @Expose
    @SerializedName("DriverNotes")
    public String driverNotes;
    @Expose
    @SerializedName("FlightInfoId")
    public String flightInfoId;

    /**
     * Set only by the copy constructor and never written to a Parcel; getTotalCommission
     * recomputes the sum from the two commissions instead of reading this field.
     */
    public Double totalCommission = 0.0d;
    public String JobClearDateTime;

    /**
     * One-based order of the stop the driver heads to next; getNextStop and getNextStopTitle treat
     * null or 0 as the pickup.
     */
    public Integer NextStop;

    /**
     * Null means unknown. When it is true, the copy constructor appends a synthetic drop-off stop
     * and getLastStop returns "AsDirected".
     */
    public Boolean AsDirected = null;

    /**
     * Not written to a Parcel, so it comes back null after a round trip.
     */
    public Boolean isNow;

    /**
     * Also left out of the Parcel format, so it is null after unparceling.
     */
    @Expose
    @SerializedName("StopOrder")
    public Integer stopOrder;


    /**
     * Builds a display copy that shares nested objects and the stop list with the source by
     * reference. If any step throws, for example when bookingStops is null or empty, the fields
     * assigned so far keep their values and the rest stay at their defaults.
     */
    public Booking(Booking booking){
        try{
            // Null commissions become 0.0 here so that the sum into totalCommission below never
            // unboxes a null.
            journeyCommission = booking.journeyCommission == null ? 0.0d : booking.journeyCommission;
            waitingTime = booking.waitingTime;
            waitingCommission = booking.waitingCommission == null ? 0.0d :booking.waitingCommission;

            estimatedDistance = booking.estimatedDistance == null ? 0.0d :booking.estimatedDistance;
            // A missing NextStop becomes 0, which the next-stop helpers read the same as the
            // pickup.
            NextStop = booking.NextStop == null ? 0 : booking.NextStop;
            estimatedDuration= booking.estimatedDuration == null ? 0.0d : booking.estimatedDuration;
            flightInfoId= booking.flightInfoId;
            driverNotes = booking.driverNotes;
            localId= booking.localId;
            encodedRoute= booking.encodedRoute;
            bookingStatus = booking.bookingStatus;
            bookedDateTime = booking.bookedDateTime;
            AsDirected = booking.AsDirected;
            // An empty string replaces null, so writeToParcel always writes a non-null value for
            // this field.
            JobClearDateTime = (booking.JobClearDateTime==null) ? "" :booking.JobClearDateTime;

            id =  booking.id;
            driverId = booking.driverId;
            passengerNotificationPhone = booking.passengerNotificationPhone;
            leadPassenger = booking.leadPassenger;
            imageUrl = booking.imageUrl;
            pax = booking.pax;
            flightInfo = booking.flightInfo;
            client = booking.client;
            vehicleType = booking.vehicleType;
            paymentMethod = booking.paymentMethod;
            actualCost = booking.actualCost == null ? 0.0d : booking.actualCost;
            // Falls back to the source's raw actualCost, not the defaulted one, so invoiceCost
            // stays null when both costs are null.
            invoiceCost = booking.invoiceCost != null ? booking.invoiceCost : booking.actualCost;

            // Label the stops: first is the pickup, last the drop off, the rest vias
            booking.bookingStops.get(0).title = "Pickup";
            // The extra stop is added to the source booking's own list with order 2. A booking
            // holding only its pickup therefore ends with two stops, and the drop-off search by
            // list size finds this stop.
            if(booking.AsDirected!=null && booking.AsDirected){
                BookingStop bookingStop = new BookingStop();
                bookingStop.stopSummary = "As Directed";
                bookingStop.stopOrder = 2;
                bookingStop.title = "Drop Off";
                booking.bookingStops.add(bookingStop);


            }
            else{
                // With 4 stops, indexes 1 and 2 become Via. With a single stop, index 0 is both
                // first and last, so Drop Off overwrites Pickup.
                if(booking.bookingStops.size() > 2){
                    for(int i = 1; i<(booking.bookingStops.size() - 1); i++){
                        booking.bookingStops.get(i).title = "Via";
                    }
                }
                booking.bookingStops.get(booking.bookingStops.size() - 1).title = "Drop Off";
            }

            // Assigned by reference, so this copy and the source now hold the same labeled stops.
            bookingStops = booking.bookingStops;
            totalCommission = journeyCommission + waitingCommission;

        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, dropping or reordering
     * a field on one side only shifts every later read. totalCommission returns as its
     * initializer's 0.0.
     */
    protected Booking(Parcel in) {
        NextStop = in.readByte() == 0x00 ? null : in.readInt();
        byte AsDirectedVal = in.readByte();
        // Byte 0x02 restores null, 0x00 false and any other value true, the reverse of the three
        // values writeToParcel writes.
        AsDirected = AsDirectedVal == 0x02 ? null : AsDirectedVal != 0x00;
        journeyCommission = in.readByte() == 0x00 ? null : in.readDouble();
        waitingTime = in.readByte() == 0x00 ? null : in.readDouble();
        invoiceCost = in.readByte() == 0x00 ? null : in.readDouble();
        actualCost =  in.readByte() == 0x00 ? null : in.readDouble();
        waitingCommission = in.readByte() == 0x00 ? null : in.readDouble();
        estimatedDistance = in.readByte() == 0x00 ? null : in.readDouble();
        estimatedDuration = in.readByte() == 0x00 ? null : in.readDouble();
        // readString and writeString carry null on their own, so these strings need no presence
        // byte.
        flightInfoId = in.readString();
        driverNotes = in.readString();
        localId = in.readByte() == 0x00 ? null : in.readString();
        encodedRoute = in.readByte() == 0x00 ? null : in.readString();
        bookingStatus = in.readString();
        bookedDateTime = in.readString();
        id = in.readString();
        driverId = in.readString();
        JobClearDateTime = in.readString();
        passengerNotificationPhone = in.readString();
        leadPassenger = (LeadPassenger) in.readValue(LeadPassenger.class.getClassLoader());
        byte bookingStopsVal = in.readByte();
        // A 0x01 marker means a list was written, possibly empty; anything else restores null.
        if (bookingStopsVal == 0x01) {
            bookingStops = new ArrayList<BookingStop>();
            in.readList(bookingStops, BookingStop.class.getClassLoader());
        } else
            bookingStops = null;

        imageUrl = in.readString();
        pax = in.readByte() == 0x00 ? null : in.readInt();
        flightInfo = (FlightInfo) in.readValue(FlightInfo.class.getClassLoader());
        client = (Client) in.readValue(Client.class.getClassLoader());
        vehicleType = (VehicleType) in.readValue(VehicleType.class.getClassLoader());
        paymentMethod = in.readString();
    }
    public Boolean getNow(){
        return  isNow;
    }
    public void setNow(Boolean isNow){
        this.isNow = isNow;
    }

    /**
     * Nulls count as zero. BigDecimal.valueOf takes each double's shortest decimal form before
     * adding and rounding, so 2.675 rounds half up to 2.68. On failure a zero of scale 0 is
     * returned.
     */
    public BigDecimal getTotalCommission(){

        try{
            Double journey = (getJourneyCommission() !=null) ? getJourneyCommission() :0.0d;
            Double waiting = (getWaitingCommission() !=null) ? getWaitingCommission() : 0.0d;
            return BigDecimal.valueOf(journey).add(BigDecimal.valueOf(waiting)).setScale(2, BigDecimal.ROUND_HALF_UP);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

        return  new BigDecimal(0d);
    }

    public String getPassengerName (){
        try {
            return (leadPassenger != null) ? leadPassenger.getFirstname() + " " + leadPassenger.getSurname() : "-";
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
        return "-";
    }

    /**
     * Parses bookedDateTime as an ISO date-time carrying an offset or zone and keeps the
     * wall-clock time of that offset, with no conversion to the device zone. It then formats the
     * result as dd/MM/yyyy HH:mm, a 16-character string whose time starts at index 11. A null
     * value or one without a zone fails, is reported, and gives an empty string.
     */
    public String getDateTime (){
        try {
            LocalDateTime localTime = ZonedDateTime.parse(this.bookedDateTime, DateTimeFormatter.ISO_DATE_TIME).toLocalDateTime();
            return  DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm").format(localTime);
        }catch (Exception e){
            ApplicationClass.handleException(e);
            return  "";
        }
    }


    /**
     * Shows "NA" for a missing or empty method.
     */
    public String getPaymentMethod() {

        return (paymentMethod != null && !paymentMethod.equals("")) ? paymentMethod : "NA";
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }


    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Booking withClient(Client client) {
        this.client = client;
        return this;
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public String getVehicleTypeName(){
        return (vehicleType != null) ? vehicleType.getName() : "-";
    }

    public void setVehicleType(VehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

    public Booking withVehicleType(VehicleType vehicleType) {
        this.vehicleType = vehicleType;
        return this;
    }




    public FlightInfo getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(FlightInfo flightInfo) {
        this.flightInfo = flightInfo;
    }

    public Double getJourneyCommission() {
        return journeyCommission;
    }


    public void setJourneyCommission(Double journeyCommission) {
        this.journeyCommission = journeyCommission;
    }


    public Double getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(Double waitingTime) {
        this.waitingTime = waitingTime;
    }


    public Double getWaitingCommission() {
        return waitingCommission;
    }

    public void setWaitingCommission(Double waitingCommission) {
        this.waitingCommission = waitingCommission;
    }


    public Double getEstimatedDistance() {
        return estimatedDistance;
    }


    public void setEstimatedDistance(Double estimatedDistance) {
        this.estimatedDistance = estimatedDistance;
    }


    public Double getEstimatedDuration() {
        return estimatedDuration;
    }

    public void setEstimatedDuration(Double estimatedDuration) {
        this.estimatedDuration = estimatedDuration;
    }


    /**
     * An empty id is reported as null, so callers only need a null check.
     */
    public String getFlightInfoId() {
        return (flightInfoId != null && flightInfoId.equals("")) ? null : flightInfoId;
    }

    public void setFlightInfoId(String flightInfoId) {
        this.flightInfoId = flightInfoId;
    }

    /**
     * Unlike getFlightInfoId, this also stores null back into the field when the notes are empty.
     */
    public String getDriverNotes() {
        if (driverNotes != null && driverNotes.equals("")) {
            driverNotes = null;
        }
        return driverNotes;
    }

    public void setDriverNotes(String driverNotes) {
        this.driverNotes = driverNotes;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }



    public String getBookedDateTime() {
        return bookedDateTime;
    }

    public void setBookedDateTime(String bookedDateTime) {
        this.bookedDateTime = bookedDateTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public LeadPassenger getLeadPassenger() {
        return leadPassenger;
    }

    public void setLeadPassenger(LeadPassenger leadPassenger) {
        this.leadPassenger = leadPassenger;
    }

    public List<BookingStop> getBookingStops() {
        return bookingStops;
    }

    public void setBookingStops(List<BookingStop> bookingStops) {
        this.bookingStops = bookingStops;
    }

    public Integer getPax() {
        return pax;
    }

    public void setPax(Integer pax) {
        this.pax = pax;
    }

    /**
     * A null value or the literal text "null" gives an empty string. A value longer than 4
     * characters that starts with http in any case, which covers https, is returned as it is.
     * Every other value, including any of 4 characters or fewer, is prefixed with the storage base
     * address.
     */
    public String getImageUrl() {
        try{
            if(imageUrl == null || imageUrl.equalsIgnoreCase("null")){
                return "";
            }else{
                if(imageUrl.length() > 4){
                    String scheme = imageUrl.substring(0, 4);
                    if(scheme.equalsIgnoreCase("http")){
                        return imageUrl;
                    }else{
                        // Relative paths live in blob storage
                        return "https://media-storage.example/" + imageUrl;
                    }
                }else{
                    return "https://media-storage.example/" + imageUrl;
                }
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

        return  "";
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a presence byte of 0x01 before each nullable number and before localId and
     * encodedRoute, and 0x00 alone when the value is null. Nested objects go through writeValue,
     * which records their type so that readValue can rebuild them. totalCommission, isNow and
     * stopOrder are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (NextStop == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(NextStop);
        }
        // 0x02 marks a null AsDirected
        if (AsDirected == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (AsDirected ? 0x01 : 0x00));
        }
        if (journeyCommission == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(journeyCommission);
        }
        if (waitingTime == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(waitingTime);
        }
        if (invoiceCost == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(invoiceCost);
        }
        if (actualCost == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(actualCost);
        }
        if (waitingCommission == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(waitingCommission);
        }
        if (estimatedDistance == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(estimatedDistance);
        }
        if (estimatedDuration == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(estimatedDuration);
        }
        dest.writeString(flightInfoId);
        dest.writeString(driverNotes);
        if (localId == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeString(localId);
        }
        if (encodedRoute == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeString(encodedRoute);
        }
        dest.writeString(bookingStatus);
        dest.writeString(bookedDateTime);
        dest.writeString(id);
        dest.writeString(driverId);
        dest.writeString(JobClearDateTime);
        dest.writeString(passengerNotificationPhone);
        dest.writeValue(leadPassenger);
        // Distinguishes a null list from an empty one, which writeList alone would not show to the
        // reader.
        if (bookingStops == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(bookingStops);
        }

        dest.writeString(imageUrl);
        if (pax == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(pax);
        }
        dest.writeValue(flightInfo);
        dest.writeValue(client);
        dest.writeValue(vehicleType);
        dest.writeString(paymentMethod);
    }

    /**
     * Android uses this to rebuild bookings; createFromParcel hands the parcel to the protected
     * constructor.
     */
    public static final Creator<Booking> CREATOR = new Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };

    /**
     * Returns the summary of the stop with order 1. If no stop matches it returns null, and a null
     * list is reported before returning null.
     */
    public String getPickup(){
        try{
            for(int i = 0; i < bookingStops.size(); i++){
                if(bookingStops.get(i).getStopOrder() == 1){
                    return bookingStops.get(i).getStopSummary();
                }
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

        return null;
    }



    /**
     * With 4 stops the total is 2 and the text is "+2 Stops". With 3 stops it is "+1 Stop". With 2
     * or fewer stops, or a null list, the result is an empty string.
     */
    public String getViaStopsText(){

        try{
            // Every stop except pickup and drop off is a via
            int total =  bookingStops.size() - 2;
            if(total == 1){
                return "+1 Stop";
            }else if(total > 1){
                return "+" + total +" Stops";
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

        return "";
    }

    /**
     * Same search as getPickup, but returns the stop itself.
     */
    public BookingStop getPickupStop(){
        try{
            for(int i = 0; i < bookingStops.size(); i++){
                if(bookingStops.get(i).getStopOrder() == 1){
                    return bookingStops.get(i);
                }
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

        return null;
    }


    /**
     * The drop off is the stop whose order equals the list size, so with 3 stops it is the one
     * with order 3. If the orders have gaps nothing matches and null is returned.
     */
    public BookingStop getDropStop(){

        try{
            for(int i = 0; i < bookingStops.size(); i++){
                if(bookingStops.get(i).stopOrder == bookingStops.size()){
                    return bookingStops.get(i);
                }
            }

        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

        return  null;
    }


    public String getDropOff(){

        try{
            for(int i = 0; i < bookingStops.size(); i++){
                if(bookingStops.get(i).stopOrder == bookingStops.size()){
                    return bookingStops.get(i).getStopSummary();
                }
            }

        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

        return  null;
    }

    /**
     * Stores 1 into NextStop when it is null or 0, so later calls see the pickup explicitly. When
     * no stop carries that order, or the search throws, it falls back to the drop-off stop.
     */
    public BookingStop getNextStop(){
        try{
            if(NextStop==null || NextStop ==0){
                NextStop = 1;
            }
            for(int i = 0; i < bookingStops.size(); i++){
                if(NextStop.equals(bookingStops.get(i).getStopOrder())){
                    return bookingStops.get(i);
                }
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
        return getDropStop();
    }


    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * With NextStop null, 0 or 1 the title is the pickup time, taken from index 11 of
     * getDateTime's text. Given 4 stops, NextStop 3 gives "Next Stop (3 of 4)", and NextStop 4
     * falls through to the drop-off text. If getDateTime returns an empty string, the substring
     * throws and an empty string is returned.
     */
    public String getNextStopTitle() {
        try {
            if (NextStop == null || NextStop == 0 || NextStop == 1) {
                String time = this.getDateTime();
                return "Pickup Passenger at " + time.substring(11, time.length());
            }else if(NextStop > 1 && NextStop < bookingStops.size()){
                return "Next Stop (" + NextStop +" of " + bookingStops.size()  +")";
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
            return "";
        }

        return "Drop passenger at";
    }

    /**
     * An as-directed booking short-circuits to "AsDirected" before the list is read. Otherwise the
     * stop whose order equals the list size supplies the summary, and the fixed error text covers
     * no match or a null list.
     */
    public String getLastStop() {
        try{
            if(AsDirected!=null ? AsDirected : false){
                return  "AsDirected";
            }

            for(int i = 0; i < bookingStops.size(); i++){
                if(bookingStops.get(i).getStopOrder() == bookingStops.size()){
                    return bookingStops.get(i).getStopSummary();
                }
            }
        }
        catch (Exception e){
            ApplicationClass.handleException(e);
        }

        return "Unable to retrieve";
    }

    public String getFlightNumber() {
        return flightInfo == null ? "" : flightInfo.getFlightNumber();
    }

    /**
     * Uses actualCost when invoiceCost is null, and 0 when both are null. The value is rounded
     * half up to two places, so 12.5 shows as "12.50".
     */
    public String getInVoiceCost() {
       return invoiceCost == null ? String.valueOf(BigDecimal.valueOf(actualCost == null ? 0.0d : actualCost).setScale(2, BigDecimal.ROUND_HALF_UP)) :
                String.valueOf(BigDecimal.valueOf(invoiceCost).setScale(2, BigDecimal.ROUND_HALF_UP));
    }
}
