package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.Reply;
import static stubserver.StubServer.number;
import static stubserver.StubServer.string;

/**
 * Stand-in for the backend's REST and OData endpoints that the app's api interfaces call. Each
 * handler runs with the server's state locked, for the driver the bearer token belongs to.
 */
final class RestEndpoints {

    /** Navigation properties per entity set; $expand keeps them, otherwise they are left out. */
    private static final Map<String, List<String>> NAVIGATION = new LinkedHashMap<>();
    /** Navigation properties held as an id in the row: property -> {id key, target set}. */
    private static final Map<String, String[]> JOINS = new LinkedHashMap<>();
    /** What the non-OData booking calls return. */
    private static final Map<String, Map> FULL_BOOKING = ODataQuery.paths("BookingStops,LeadPassenger,FlightInfo,Client,VehicleType,Currency");
    /** The booking status each status change starts from. */
    private static final Map<String, String> FROM_STATUS = new LinkedHashMap<>();
    /** Minutes before the pickup time from which a job can be started. */
    private static final long START_WINDOW_MINUTES = 60;

    static {
        NAVIGATION.put("Bookings", Arrays.asList("BookingStops", "LeadPassenger", "FlightInfo", "Client", "VehicleType", "Driver", "Vehicle", "Currency"));
        NAVIGATION.put("BookingOffers", Arrays.asList("Booking"));
        NAVIGATION.put("DriverPayments", Arrays.asList("Bill", "Invoice"));
        FROM_STATUS.put("onroute", "Allocated");
        FROM_STATUS.put("arrived", "OnRoute");
        FROM_STATUS.put("inprogress", "Arrived");
        FROM_STATUS.put("nextstop", "InProgress");
        FROM_STATUS.put("cleared", "InProgress");
        JOINS.put("Bookings/VehicleType", new String[]{"VehicleTypeId", "VehicleTypes"});
        JOINS.put("Bookings/Driver", new String[]{"DriverId", "Drivers"});
        JOINS.put("Bookings/Vehicle", new String[]{"VehicleId", "Vehicles"});
        JOINS.put("BookingOffers/Booking", new String[]{"BookingId", "Bookings"});
    }

    private interface Handler {
        Reply run(Matcher path, Map<String, String> query, JsonObject body, JsonObject driver);
    }

    private final StubServer server;
    private final Map<Pattern, Handler> routes = new LinkedHashMap<>();

    RestEndpoints(StubServer server) {
        this.server = server;
        route("GET api/Drivers/MobileState", (p, q, b, d) -> new Reply(200, mobileState(d)));
        route("POST api/Drivers/GoOnline", (p, q, b, d) -> goOnline(d));
        route("POST api/Drivers/GoOnBreak", (p, q, b, d) -> goOnBreak(d));
        route("POST api/Drivers/GoOffline", (p, q, b, d) -> goOffline(d));
        route("POST api/Drivers/ChangePassword", (p, q, b, d) -> changePassword(b, d));
        route("PATCH api/Drivers/([^/]+)", (p, q, b, d) -> patchDriver(p.group(1), b, d));
        route("GET api/Vehicles", (p, q, b, d) -> new Reply(200, vehicles(d)));
        route("POST api/Devices", (p, q, b, d) -> registerDevice(b, d));
        route("DELETE api/Devices", (p, q, b, d) -> unregisterDevice(d));
        route("POST api/Locations", (p, q, b, d) -> updateLocation(b, d));
        route("GET api/Bookings/Details", (p, q, b, d) -> booking(q.get("bookingId")));
        route("GET api/Bookings/Future", (p, q, b, d) -> new Reply(200, futureBookings(d)));
        route("GET api/Bookings/([^/]+)", (p, q, b, d) -> booking(p.group(1)));
        route("GET api/Bookings/([^/]+)/CanStart", (p, q, b, d) -> canStart(p.group(1), d));
        route("GET api/Bookings/([^/]+)/FareBreakdown", (p, q, b, d) -> fareBreakdown(p.group(1), d));
        route("POST api/Bookings/([^/]+)/RatePassenger", (p, q, b, d) -> ratePassenger(p.group(1), q.get("rating"), d));
        route("POST api/Bookings/([^/]+)/(onroute|arrived|inprogress|nextstop|cleared)", (p, q, b, d) -> changeStatus(p.group(1), p.group(2), q.get("stopOrder"), d));
        route("GET odata/(Bookings|BookingOffers|DriverPayments)", (p, q, b, d) -> new Reply(200, odata(p.group(1), q)));
        route("PATCH api/BookingOffers/([^/]+)", (p, q, b, d) -> patchOffer(p.group(1), b, d));
        route("GET api/DriverPayments/Details", (p, q, b, d) -> paymentDetails(q.get("driverPaymentId"), d));
        route("GET api/Dashboard", (p, q, b, d) -> dashboard(q, d));
        route("GET api/ExpenseTypes", (p, q, b, d) -> new Reply(200, server.set("ExpenseTypes")));
        route("GET api/Bookings/([^/]+)/Expenses", (p, q, b, d) -> expenses(p.group(1), d));
        route("POST api/Expenses", (p, q, b, d) -> addExpense(b, d));
    }

    private void route(String methodAndPath, Handler handler) {
        routes.put(Pattern.compile(methodAndPath), handler);
    }

    Reply route(String method, String path, Map<String, String> query, String body, String driverId) {
        for (Map.Entry<Pattern, Handler> r : routes.entrySet()) {
            Matcher m = r.getKey().matcher(method + " " + path);
            if (m.matches()) {
                JsonObject json = body == null || body.trim().isEmpty() ? new JsonObject() : StubServer.GSON.fromJson(body, JsonObject.class);
                return r.getValue().run(m, query, json, server.byId("Drivers", driverId));
            }
        }
        return Reply.message(404, "No HTTP resource was found that matches the request URI '" + path + "'.");
    }

    // ---- driver, shift and device ----

    private JsonObject mobileState(JsonObject driver) {
        JsonObject state = new JsonObject();
        state.add("Driver", driverView(driver));
        state.add("CurrentShift", openShift(driver));
        JsonObject booking = server.byId("Bookings", string(driver, "CurrentBookingId"));
        state.add("CurrentBooking", booking == null ? null : view("Bookings", booking, FULL_BOOKING));
        return state;
    }

    private JsonObject driverView(JsonObject driver) {
        JsonObject view = driver.deepCopy();
        view.add("CurrentVehicle", server.byId("Vehicles", string(driver, "CurrentVehicleId")));
        return view;
    }

    private JsonObject openShift(JsonObject driver) {
        for (JsonElement s : server.set("Shifts"))
            if (string(driver, "Id").equals(string(s.getAsJsonObject(), "DriverId")) && string(s.getAsJsonObject(), "ShiftEnd") == null)
                return s.getAsJsonObject();
        return null;
    }

    /** Opens a shift, or ends the break of the open one. */
    private Reply goOnline(JsonObject driver) {
        JsonObject shift = openShift(driver);
        if (shift == null) {
            shift = new JsonObject();
            shift.addProperty("Id", UUID.randomUUID().toString());
            shift.addProperty("DriverId", string(driver, "Id"));
            // in GMT, as the app reads a shift's start
            shift.addProperty("ShiftStart", StubServer.DATE_TIME.format(OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS)));
            shift.add("ShiftEnd", null);
            server.set("Shifts").add(shift);
        }
        driver.addProperty("DriverStatus", string(driver, "CurrentBookingId") != null ? "OnJob" : "Available");
        return new Reply(200, shift);
    }

    private Reply goOnBreak(JsonObject driver) {
        if (openShift(driver) == null) return Reply.message(400, "You are not on shift.");
        if (string(driver, "CurrentBookingId") != null) return Reply.message(400, "You cannot take a break during a job.");
        driver.addProperty("DriverStatus", "OnBreak");
        return new Reply(200, new JsonPrimitive("OnBreak"));
    }

    private Reply goOffline(JsonObject driver) {
        if (string(driver, "CurrentBookingId") != null) return Reply.message(400, "You cannot go offline during a job.");
        JsonObject shift = openShift(driver);
        if (shift != null) shift.addProperty("ShiftEnd", StubServer.now());
        driver.addProperty("DriverStatus", "Offline");
        return new Reply(200, new JsonPrimitive("Offline"));
    }

    /** Changes Email and/or CurrentVehicleId of the signed-in driver. */
    private Reply patchDriver(String id, JsonObject body, JsonObject driver) {
        if (!id.equalsIgnoreCase(string(driver, "Id"))) return Reply.message(403, "You can only change your own details.");
        String email = string(body, "Email");
        if (body.has("Email") && (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")))
            return Reply.message(400, "The Email field is not a valid e-mail address.");
        String vehicleId = string(body, "CurrentVehicleId");
        if (body.has("CurrentVehicleId") && !allowedVehicle(vehicleId, driver))
            return Reply.message(400, "The vehicle is not available to you.");
        if (email != null) driver.addProperty("Email", email);
        if (vehicleId != null) driver.addProperty("CurrentVehicleId", server.byId("Vehicles", vehicleId).get("Id").getAsString());
        return new Reply(200, driverView(driver));
    }

    private boolean allowedVehicle(String vehicleId, JsonObject driver) {
        JsonObject vehicle = server.byId("Vehicles", vehicleId);
        return vehicle != null && vehicle.getAsJsonArray("DriverIds").contains(driver.get("Id"));
    }

    private Reply changePassword(JsonObject body, JsonObject driver) {
        if (!string(driver, "Id").equalsIgnoreCase(string(body, "Id"))) return Reply.message(403, "You can only change your own password.");
        String password = string(body, "NewPassword");
        if (password == null || password.length() < 6) return Reply.message(400, "The new password must be at least 6 characters long.");
        if (!password.equals(string(body, "ConfirmPassword"))) return Reply.message(400, "The new password and confirmation password do not match.");
        server.find("Users", "DriverId", string(driver, "Id")).addProperty("Password", password);
        return new Reply(200, null);
    }

    /** The vehicles the driver may drive. */
    private JsonArray vehicles(JsonObject driver) {
        JsonArray out = new JsonArray();
        for (JsonElement v : server.set("Vehicles"))
            if (allowedVehicle(string(v.getAsJsonObject(), "Id"), driver)) out.add(v);
        return out;
    }

    private Reply registerDevice(JsonObject body, JsonObject driver) {
        if (string(body, "Token") == null) return Reply.message(400, "The Token field is required.");
        JsonArray devices = server.set("Devices");
        devices.remove(server.find("Devices", "Token", string(body, "Token")));
        body.addProperty("DriverId", string(driver, "Id"));
        devices.add(body);
        return new Reply(200, body);
    }

    private Reply unregisterDevice(JsonObject driver) {
        JsonObject device;
        while ((device = server.find("Devices", "DriverId", string(driver, "Id"))) != null)
            server.set("Devices").remove(device);
        return new Reply(200, null);
    }

    /** Keeps the driver's last position. */
    private Reply updateLocation(JsonObject body, JsonObject driver) {
        if (!body.has("Latitude") || !body.has("Longitude")) return Reply.message(400, "Latitude and Longitude are required.");
        server.set("Locations").remove(server.find("Locations", "DriverId", string(driver, "Id")));
        body.addProperty("DriverId", string(driver, "Id"));
        body.addProperty("Time", StubServer.now());
        server.set("Locations").add(body);
        return new Reply(200, null);
    }

    // ---- bookings ----

    private Reply booking(String id) {
        JsonObject booking = server.byId("Bookings", id);
        return booking == null ? Reply.message(404, "Booking not found.") : new Reply(200, view("Bookings", booking, FULL_BOOKING));
    }

    /** The driver's booking, or null when it is missing or someone else's. */
    private JsonObject ownBooking(String id, JsonObject driver) {
        JsonObject booking = server.byId("Bookings", id);
        return booking != null && string(driver, "Id").equalsIgnoreCase(string(booking, "DriverId")) ? booking : null;
    }

    private Reply canStart(String id, JsonObject driver) {
        JsonObject booking = ownBooking(id, driver);
        if (booking == null) return Reply.message(404, "Booking not found.");
        OffsetDateTime pickup = StubServer.parseDate(string(booking, "BookedDateTime"));
        JsonObject body = new JsonObject();
        body.addProperty("CanStart", "Allocated".equals(string(booking, "BookingStatus"))
                && !OffsetDateTime.now().isBefore(pickup.minusMinutes(START_WINDOW_MINUTES)));
        return new Reply(200, body);
    }

    /**
     * Allocated -> onroute -> arrived -> inprogress -> (nextstop with stopOrder)* -> cleared. The
     * driver is OnJob from onroute until cleared, which completes the booking.
     */
    private Reply changeStatus(String id, String status, String stopOrder, JsonObject driver) {
        JsonObject booking = ownBooking(id, driver);
        if (booking == null) return Reply.message(404, "Booking not found.");
        if (openShift(driver) == null) return Reply.message(400, "You are not on shift.");
        String from = string(booking, "BookingStatus");
        int stops = booking.getAsJsonArray("BookingStops").size();
        int next = (int) number(booking, "NextStop");
        boolean lastLeg = flag(booking, "AsDirected") || next >= stops;
        boolean ok = FROM_STATUS.get(status).equals(from);
        if (status.equals("nextstop")) ok &= !lastLeg && stopOrder != null && Integer.parseInt(stopOrder) == next + 1;
        if (status.equals("cleared")) ok &= lastLeg;
        if (!ok) return Reply.message(400, "The booking cannot go from " + from + " to " + status + ".");
        switch (status) {
            case "onroute":
                booking.addProperty("BookingStatus", "OnRoute");
                driver.addProperty("DriverStatus", "OnJob");
                driver.addProperty("CurrentBookingId", string(booking, "Id"));
                break;
            case "arrived":
                booking.addProperty("BookingStatus", "Arrived");
                break;
            case "inprogress":
                booking.addProperty("BookingStatus", "InProgress");
                booking.addProperty("NextStop", 2);
                break;
            case "nextstop":
                booking.addProperty("NextStop", Integer.parseInt(stopOrder));
                break;
            default:
                booking.addProperty("BookingStatus", "Completed");
                booking.addProperty("JobClearDateTime", StubServer.now());
                driver.addProperty("DriverStatus", "Available");
                driver.add("CurrentBookingId", null);
        }
        return new Reply(200, view("Bookings", booking, FULL_BOOKING));
    }

    private Reply ratePassenger(String id, String rating, JsonObject driver) {
        JsonObject booking = ownBooking(id, driver);
        if (booking == null) return Reply.message(404, "Booking not found.");
        if (rating == null || !rating.matches("[1-5]")) return Reply.message(400, "The rating must be 1 to 5.");
        if (!"Completed".equals(string(booking, "BookingStatus"))) return Reply.message(400, "Only a completed booking can be rated.");
        booking.addProperty("PassengerRating", Integer.parseInt(rating));
        return new Reply(200, view("Bookings", booking, FULL_BOOKING));
    }

    /**
     * The driver's open bookings by pickup time: "Now" holds the current job and any within the
     * start window, then one group per day ("Today", "Tomorrow", "Monday 12 May").
     */
    private JsonArray futureBookings(JsonObject driver) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonElement e : server.set("Bookings")) {
            String status = string(e.getAsJsonObject(), "BookingStatus");
            if (string(driver, "Id").equalsIgnoreCase(string(e.getAsJsonObject(), "DriverId"))
                    && Arrays.asList("Allocated", "OnRoute", "Arrived", "InProgress").contains(status))
                open.add(e.getAsJsonObject());
        }
        open.sort(Comparator.comparing(b -> StubServer.parseDate(string(b, "BookedDateTime"))));
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        OffsetDateTime soon = OffsetDateTime.now().plusMinutes(START_WINDOW_MINUTES);
        for (JsonObject b : open) {
            OffsetDateTime pickup = StubServer.parseDate(string(b, "BookedDateTime"));
            LocalDate day = pickup.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate();
            String title = !"Allocated".equals(string(b, "BookingStatus")) || !pickup.isAfter(soon) ? "Now"
                    : day.equals(LocalDate.now()) ? "Today" : day.equals(LocalDate.now().plusDays(1)) ? "Tomorrow"
                    : day.format(DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.UK));
            groups.computeIfAbsent(title, t -> new JsonArray()).add(view("Bookings", b, FULL_BOOKING));
        }
        JsonArray out = new JsonArray();
        if (groups.containsKey("Now")) out.add(group("Now", groups.remove("Now")));
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) out.add(group(g.getKey(), g.getValue()));
        return out;
    }

    private static JsonObject group(String title, JsonArray bookings) {
        JsonObject group = new JsonObject();
        group.addProperty("Title", title);
        group.add("Bookings", bookings);
        return group;
    }

    /** The journey's pay workings as stored, with the commissions taken from the booking. */
    private Reply fareBreakdown(String id, JsonObject driver) {
        JsonObject booking = ownBooking(id, driver);
        if (booking == null) return Reply.message(404, "Booking not found.");
        JsonObject stored = server.find("FareBreakdowns", "BookingId", id);
        JsonObject out = stored == null ? new JsonObject() : stored.deepCopy();
        out.remove("BookingId");
        if (!out.has("BookingDistance")) out.add("BookingDistance", booking.get("EstimatedDistance"));
        if (!out.has("ExtrasCommission")) out.addProperty("ExtrasCommission", 0d);
        if (!out.has("ManuallyPriced")) out.addProperty("ManuallyPriced", false);
        if (!out.has("Workings")) out.add("Workings", new JsonArray());
        out.addProperty("JourneyCommission", number(booking, "JourneyCommission"));
        out.addProperty("WaitingCommission", number(booking, "WaitingCommission"));
        return new Reply(200, out);
    }

    // ---- offers ----

    /** ReadTime marks the offer read; Accepted true allocates the booking to the driver, false rejects it. */
    private Reply patchOffer(String id, JsonObject body, JsonObject driver) {
        JsonObject offer = server.byId("BookingOffers", id);
        if (offer == null || !string(driver, "Id").equalsIgnoreCase(string(offer, "DriverId"))) return Reply.message(404, "Offer not found.");
        if (body.has("ReadTime")) {
            offer.add("ReadTime", body.get("ReadTime"));
            if ("Offered".equals(string(offer, "Status"))) offer.addProperty("Status", "Read");
        }
        if (body.has("Accepted")) {
            if (!Arrays.asList("Offered", "Read").contains(string(offer, "Status"))) return Reply.message(400, "The offer has already been answered.");
            if (OffsetDateTime.now().isAfter(StubServer.parseDate(string(offer, "Expires")))) return Reply.message(400, "The offer has expired.");
            boolean accepted = body.get("Accepted").getAsBoolean();
            offer.addProperty("Accepted", accepted);
            offer.add("ResponseTime", body.get("ResponseTime"));
            offer.addProperty("Status", accepted ? "Accepted" : "Rejected");
            if (body.has("RejectReason")) offer.add("RejectReason", body.get("RejectReason"));
            JsonObject booking = server.byId("Bookings", string(offer, "BookingId"));
            if (accepted && booking != null && string(booking, "DriverId") == null) {
                booking.addProperty("DriverId", string(driver, "Id"));
                booking.addProperty("BookingStatus", "Allocated");
            }
        }
        return new Reply(200, offer);
    }

    // ---- OData ----

    /** $filter, $orderby, $expand and $select over one entity set; always a bare array. */
    private JsonArray odata(String setName, Map<String, String> query) {
        // Only these four query options are read; $top, $skip and $inlinecount are ignored in this
        // stub, whereas OData applies them to the result.
        Predicate<JsonObject> filter = ODataQuery.filter(query.get("$filter"));
        Comparator<JsonObject> order = ODataQuery.orderBy(query.get("$orderby"));
        Map<String, Map> expand = ODataQuery.paths(query.get("$expand"));
        Map<String, Map> select = ODataQuery.paths(query.get("$select"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.set(setName))
            if (filter.test(e.getAsJsonObject())) rows.add(e.getAsJsonObject());
        if (order != null) rows.sort(order);
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(ODataQuery.select(view(setName, row, expand), select));
        return out;
    }

    /**
     * A copy of a row with the expanded navigation properties joined in and the others left out.
     * Driver payments get their Bill and Invoice totals computed.
     */
    private JsonObject view(String setName, JsonObject row, Map<String, Map> expand) {
        JsonObject out = row.deepCopy();
        if (setName.equals("DriverPayments")) addTotals(out);
        for (String nav : NAVIGATION.get(setName)) {
            String[] join = JOINS.get(setName + "/" + nav);
            if (expand == null || !expand.containsKey(nav)) {
                out.remove(nav);
            } else if (join != null) {
                JsonObject target = server.byId(join[1], string(row, join[0]));
                out.add(nav, target == null ? null : NAVIGATION.containsKey(join[1]) ? view(join[1], target, expand.get(nav)) : target);
            }
        }
        return out;
    }

    /** The driver's payment with Bill and Invoice, as a one-item list. */
    private Reply paymentDetails(String id, JsonObject driver) {
        JsonObject payment = server.byId("DriverPayments", id);
        if (payment == null || !string(driver, "Id").equalsIgnoreCase(string(payment, "DriverId"))) return Reply.message(404, "Payment not found.");
        JsonArray out = new JsonArray();
        out.add(view("DriverPayments", payment, ODataQuery.paths("Bill,Invoice")));
        return new Reply(200, out);
    }

    /**
     * Invoice: the commissions of the driver's completed bookings picked up in the payment period,
     * one line each, plus their approved expenses. Bill: the sum of its stored lines.
     */
    private void addTotals(JsonObject payment) {
        OffsetDateTime from = StubServer.parseDate(string(payment, "PaymentFrom"));
        OffsetDateTime to = StubServer.parseDate(string(payment, "PaymentTo"));
        JsonArray lines = new JsonArray();
        double invoice = 0;
        for (JsonElement e : server.set("Bookings")) {
            JsonObject b = e.getAsJsonObject();
            OffsetDateTime pickup = StubServer.parseDate(string(b, "BookedDateTime"));
            if (!"Completed".equals(string(b, "BookingStatus")) || !string(payment, "DriverId").equalsIgnoreCase(string(b, "DriverId"))
                    || pickup.isBefore(from) || pickup.isAfter(to)) continue;
            double amount = number(b, "JourneyCommission") + number(b, "WaitingCommission");
            for (JsonElement x : server.set("Expenses"))
                if (string(b, "Id").equalsIgnoreCase(string(x.getAsJsonObject(), "BookingId")) && flag(x.getAsJsonObject(), "Approved"))
                    amount += number(x.getAsJsonObject(), "DriverAmount");
            lines.add(line("Booking " + string(b, "LocalId"), amount, string(b, "BookedDateTime")));
            invoice += amount;
        }
        JsonObject invoiceObject = payment.has("Invoice") ? payment.getAsJsonObject("Invoice") : new JsonObject();
        invoiceObject.add("Lines", lines);
        invoiceObject.addProperty("TotalAmount", round(invoice));
        payment.add("Invoice", invoiceObject);
        JsonObject bill = payment.getAsJsonObject("Bill");
        double billTotal = 0;
        for (JsonElement l : bill.getAsJsonArray("Lines")) billTotal += number(l.getAsJsonObject(), "Amount");
        bill.addProperty("TotalAmount", round(billTotal));
    }

    private static JsonObject line(String description, double amount, String date) {
        JsonObject line = new JsonObject();
        line.addProperty("Description", description);
        line.addProperty("Amount", round(amount));
        line.addProperty("Date", date);
        return line;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100d;
    }

    // ---- dashboard ----

    /** Counts, commissions and shift time of the driver's week, in total and per day. */
    private Reply dashboard(Map<String, String> query, JsonObject driver) {
        if (!string(driver, "Id").equalsIgnoreCase(query.get("driverId"))) return Reply.message(403, "You can only see your own dashboard.");
        LocalDate from = LocalDate.parse(query.get("from")), to = LocalDate.parse(query.get("to"));
        if (to.isBefore(from)) return Reply.message(400, "The end date is before the start date.");
        JsonArray days = new JsonArray();
        int count = 0;
        double commission = 0;
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            int dayCount = 0;
            double dayCommission = 0;
            for (JsonElement e : server.set("Bookings")) {
                JsonObject b = e.getAsJsonObject();
                if ("Completed".equals(string(b, "BookingStatus")) && string(driver, "Id").equalsIgnoreCase(string(b, "DriverId"))
                        && string(b, "BookedDateTime").startsWith(day.toString())) {
                    dayCount++;
                    dayCommission += number(b, "JourneyCommission") + number(b, "WaitingCommission");
                }
            }
            days.add(stats(day.toString(), dayCount, dayCommission, null));
            count += dayCount;
            commission += dayCommission;
        }
        long shiftMinutes = 0;
        for (JsonElement e : server.set("Shifts")) {
            JsonObject s = e.getAsJsonObject();
            OffsetDateTime start = StubServer.parseDate(string(s, "ShiftStart"));
            OffsetDateTime end = string(s, "ShiftEnd") == null ? OffsetDateTime.now() : StubServer.parseDate(string(s, "ShiftEnd"));
            LocalDate day = LocalDate.parse(string(s, "ShiftStart").substring(0, 10));
            if (string(driver, "Id").equalsIgnoreCase(string(s, "DriverId")) && !day.isBefore(from) && !day.isAfter(to))
                shiftMinutes += ChronoUnit.MINUTES.between(start, end);
        }
        JsonObject out = new JsonObject();
        out.addProperty("StartDate", from.toString());
        out.addProperty("EndDate", to.toString());
        out.addProperty("WeekNumber", from.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        out.add("Totals", stats(null, count, commission, shiftMinutes));
        out.add("Breakdown", days);
        return new Reply(200, out);
    }

    private static JsonObject stats(String date, int count, double commission, Long shiftMinutes) {
        JsonObject o = new JsonObject();
        if (date != null) o.addProperty("Date", date);
        o.addProperty("Count", count);
        o.addProperty("Commission", round(commission));
        if (shiftMinutes != null) o.addProperty("ShiftMinutes", shiftMinutes);
        return o;
    }

    // ---- expenses ----

    private Reply expenses(String bookingId, JsonObject driver) {
        if (ownBooking(bookingId, driver) == null) return Reply.message(404, "Booking not found.");
        JsonArray out = new JsonArray();
        for (JsonElement e : server.set("Expenses"))
            if (bookingId.equalsIgnoreCase(string(e.getAsJsonObject(), "BookingId"))) out.add(e);
        return new Reply(200, out);
    }

    /** Adds a pending expense (Approved null) of a known type to one of the driver's bookings. */
    private Reply addExpense(JsonObject body, JsonObject driver) {
        JsonObject booking = ownBooking(string(body, "BookingId"), driver);
        if (booking == null) return Reply.message(400, "The booking is not one of yours.");
        JsonObject type = server.byId("ExpenseTypes", string(body, "ExpenseTypeId"));
        if (type == null) return Reply.message(400, "Unknown expense type.");
        double amount;
        try {
            amount = body.get("DriverAmount").getAsDouble();
        } catch (RuntimeException e) {
            return Reply.message(400, "The DriverAmount field must be a number.");
        }
        if (amount <= 0) return Reply.message(400, "The DriverAmount field must be more than 0.");
        JsonObject expense = new JsonObject();
        expense.addProperty("Id", UUID.randomUUID().toString());
        expense.addProperty("BookingId", string(booking, "Id"));
        expense.addProperty("DriverId", string(driver, "Id"));
        expense.addProperty("ExpenseTypeId", string(type, "Id"));
        expense.addProperty("ExpenseName", string(type, "ExpenseName"));
        expense.addProperty("DriverAmount", round(amount));
        expense.add("Approved", null);
        expense.addProperty("ExpenseDate", string(body, "ExpenseDate") != null ? string(body, "ExpenseDate") : StubServer.now());
        server.set("Expenses").add(expense);
        return new Reply(200, expense);
    }
}
