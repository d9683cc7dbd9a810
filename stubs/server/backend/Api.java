// Stands in for the delivery backend's driver API and its SMS sender: each call the app makes is
// checked against and applied to the in-memory Store; the SMS code is written to the console.
package backend;

import backend.Store.ContactMessage;
import backend.Store.Driver;
import backend.Store.Job;
import backend.Store.SmsCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Each request goes through call, which picks a handler by endpoint name. Handlers validate with
 * check, which throws Refused, and call turns that into a status -1 reply. Success is status 1, an
 * empty list is 205, and an unknown token at initializeApp or getJobs is 401.
 */
final class Api {
    /**
     * serializeNulls keeps null-valued fields, such as an unset email or profile_photo, in the
     * output instead of dropping them; disableHtmlEscaping leaves characters like < and = as they
     * are in text-encoded data.
     */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String UNAUTHENTICATED = "Unauthenticated, please sign in again";
    /**
     * The whole string must match: an optional plus, then 8 to 15 digits, so "+97150123456" passes
     * and the 7-digit "0501234" is refused.
     */
    private static final Pattern MOBILE = Pattern.compile("\\+?\\d{8,15}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /**
     * image uses this to recognise a value that already names a stored file, such as
     * "driver_7.jpg", rather than new Base64 data.
     */
    private static final Pattern FILE_NAME = Pattern.compile("[\\w.-]+\\.(jpg|jpeg|png)");

    /** A call refused with status -1 and this message. */
    @SuppressWarnings("serial")
    private static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private final Store store;
    private final String imageBase;

    Api(Store store, String imageBase) {
        this.store = store;
        this.imageBase = imageBase;
    }

    /** Answers one call; in is the request body, or null when it is empty or not a JSON object. */
    JsonObject call(String endpoint, JsonObject in) {
        // aboutUs reads no request fields, so it alone may arrive without a body; every other
        // handler reads from in.
        if (in == null && !endpoint.equals("aboutUs")) {
            return reply(-1, "Invalid request");
        }
        // Locking the store runs each call as one step against all others, so two drivers
        // accepting the same new job cannot both pass the driverId == null check in acceptJob.
        synchronized (store) {
            try {
                return switch (endpoint) {
                    case "initializeApp" -> initializeApp(in);
                    case "login" -> login(in);
                    case "register" -> register(in);
                    case "sendRequestSmsCode" -> sendRequestSmsCode(in);
                    case "verifyUser" -> verifyUser(in);
                    case "resetPassword" -> resetPassword(in);
                    case "getJobs" -> getJobs(in);
                    case "getJobDetails" -> getJobDetails(in);
                    case "acceptJob" -> acceptJob(in);
                    case "startJob" -> startJob(in);
                    case "completeJob" -> completeJob(in);
                    case "changeAvailability" -> changeAvailability(in);
                    case "setLocation" -> setLocation(in);
                    case "logout" -> logout(in);
                    case "changePassword" -> changePassword(in);
                    case "updateProfile" -> updateProfile(in);
                    case "notifications" -> notifications(in);
                    case "aboutUs" -> reply(1, "OK", GSON.toJsonTree(store.about), false);
                    case "contactUs" -> contactUs(in);
                    default -> reply(-1, "Unknown endpoint");
                };
            } catch (Refused e) {
                return reply(-1, e.getMessage());
            }
        }
    }

    private JsonObject initializeApp(JsonObject in) {
        Driver d = store.driverByToken(text(in, "api_token"));
        if (d == null) {
            // Unlike driver(), which refuses with -1, an unknown token here is answered with
            // status 401.
            return reply(401, UNAUTHENTICATED);
        }
        check(d.active, "Your account is suspended");
        JsonObject data = driverJson(d);
        data.addProperty("base_api_image_path", imageBase);
        return reply(1, "OK", data, true);
    }

    private JsonObject login(JsonObject in) {
        Driver d = store.driverByMobile(text(in, "mobile"));
        // The && short-circuits, so checkPassword never gets a null driver, and a null d throws
        // here before the active check below reads d.active.
        check(d != null && store.checkPassword(d, text(in, "password")), "Invalid mobile number or password");
        check(d.active, "Your account is not active yet");
        // Each login replaces the stored token with a new one.
        d.apiToken = Store.newToken();
        keepDeviceToken(d, in);
        d.online = true;
        return reply(1, "Welcome " + d.name, driverJson(d), true);
    }

    private JsonObject register(JsonObject in) {
        String name = text(in, "name"), mobile = text(in, "mobile"), email = text(in, "email");
        String password = text(in, "password");
        // Email and plate number are optional on registration; an empty email passes checkContact
        // and a missing plate is stored as "".
        check(!name.isEmpty() && !mobile.isEmpty() && !password.isEmpty(), "Please fill in the required fields");
        checkContact(mobile, email, null);
        checkNewPassword(password, text(in, "password_confirmation"));
        // The licence image is decoded and checked before addDriver, so an invalid image refuses
        // the call before any driver is added.
        byte[] licence = image(in, "license");
        Driver d = store.addDriver(name, mobile, password);
        d.email = email;
        d.plateNumber = text(in, "plate_number");
        // A missing or invalid date is stored as "" rather than refusing the registration.
        d.dateOfBirth = date(in, "date_of_birth", "");
        d.licenceExpiry = date(in, "drivingLicenseExpireDate", "");
        keepDeviceToken(d, in);
        if (licence != null) {
            d.licenceFile = store.saveImage("licence_" + d.id, licence);
        }
        return reply(1, "Registration successful, you can sign in now");
    }

    private JsonObject sendRequestSmsCode(JsonObject in) {
        String mobile = text(in, "mobile");
        check(store.driverByMobile(mobile) != null, "This mobile number is not registered");
        // nextInt(10000) gives 0 to 9999 and %04d pads it, so 42 becomes "0042". The code lasts 10
        // minutes (600,000 ms), and a new request replaces any earlier code for that mobile.
        String code = String.format("%04d", Store.RANDOM.nextInt(10000));
        store.smsCodes.put(mobile, new SmsCode(code, System.currentTimeMillis() + 10 * 60_000));
        System.out.println("SMS to " + mobile + ": your verification code is " + code);
        return reply(1, "Verification code sent");
    }

    private JsonObject verifyUser(JsonObject in) {
        String mobile = text(in, "mobile");
        SmsCode sent = store.smsCodes.get(mobile);
        // The code is compared as trimmed text, so "0042" matches and "42" does not. Removing it
        // below makes each code usable once; success opens a 15-minute window for resetPassword.
        check(sent != null && sent.expiresAt() > System.currentTimeMillis() && sent.code().equals(text(in, "code")),
            "Invalid or expired code");
        store.smsCodes.remove(mobile);
        store.verifiedUntil.put(mobile, System.currentTimeMillis() + 15 * 60_000);
        return reply(1, "Verified");
    }

    private JsonObject resetPassword(JsonObject in) {
        String mobile = text(in, "mobile");
        Driver d = store.driverByMobile(mobile);
        check(d != null, "This mobile number is not registered");
        Long until = store.verifiedUntil.get(mobile);
        check(until != null && until > System.currentTimeMillis(), "Please verify your mobile number first");
        // The password is passed as its own confirmation, so only the length rule applies here.
        checkNewPassword(text(in, "password"), text(in, "password"));
        store.setPassword(d, text(in, "password"));
        // The verification is used up, and clearing apiToken means the token the app held no
        // longer belongs to this driver.
        store.verifiedUntil.remove(mobile);
        d.apiToken = null;
        return reply(1, "Password changed");
    }

    private JsonObject getJobs(JsonObject in) {
        Driver d = store.driverByToken(text(in, "api_token"));
        if (d == null) {
            return reply(401, UNAUTHENTICATED);
        }
        Predicate<Job> filter = switch (text(in, "status")) {
            // Unassigned jobs are listed to any signed-in driver, online or not: no driver,
            // j.is("new") true, and a status field of "init" or "accepted restaurant".
            case "unassigned" -> j -> j.driverId == null && j.is("new") && List.of("init", "accepted restaurant").contains(j.get("status"));
            case "accepted" -> j -> j.heldBy(d) && j.is("accepted", "onway");
            case "completed" -> j -> j.heldBy(d) && j.is("completed");
            case "canceled" -> j -> j.heldBy(d) && j.canceled();
            // A missing or unknown status throws from inside the switch expression, and call
            // answers it with -1.
            default -> throw new Refused("Invalid status");
        };
        JsonArray list = new JsonArray();
        // reversed applies to the whole comparator, so the newest updated_at comes first and ties
        // go to the larger id. Both keys are compared as text, so id "9" is listed before id "10".
        store.jobs.values().stream().filter(filter)
            .sorted(Comparator.comparing((Job j) -> j.get("updated_at")).thenComparing(j -> j.get("id")).reversed())
            .forEach(j -> list.add(j.fields.deepCopy()));
        return list.isEmpty() ? reply(205, "No orders") : reply(1, "OK", list, true);
    }

    private JsonObject getJobDetails(JsonObject in) {
        Driver d = driver(in);
        Job j = job(in);
        // Any signed-in driver may view an unassigned job, but a job held by another driver is
        // refused.
        check(j.driverId == null || j.heldBy(d), "This order is no longer available");
        return reply(1, "OK", j.fields, true);
    }

    private JsonObject acceptJob(JsonObject in) {
        Driver d = driver(in);
        Job j = job(in);
        check(!j.canceled(), "This order has been cancelled");
        // Accepting a job the driver already holds, accepted or on the way, succeeds without
        // changing anything. This is checked before the online check, so an offline driver
        // re-accepting gets OK.
        if (j.heldBy(d) && j.is("accepted", "onway")) {
            return reply(1, "Order accepted");
        }
        check(j.driverId == null && j.is("new"), "This order has already been accepted by another driver");
        check(d.online, "You are offline, go online to accept orders");
        j.driverId = d.id;
        step(j, "accepted", in);
        String id = j.get("id");
        // The notice has an English and an Arabic title and body, all carrying the order id;
        // getAsInt requires the id field to be numeric.
        store.notify(d.id, j.fields.get("id").getAsInt(), Store.now(), "Order #" + id + " accepted", "تم قبول الطلب #" + id,
            "You accepted order #" + id + ".", "لقد قبلت الطلب #" + id + ".");
        return reply(1, "Order accepted");
    }

    private JsonObject startJob(JsonObject in) {
        Job j = myJob(in);
        // Starting twice answers the same success, with no second step recorded.
        if (j.is("onway")) {
            return reply(1, "You are on the way");
        }
        check(j.is("accepted"), "Order cannot be started");
        step(j, "onway", in);
        return reply(1, "You are on the way");
    }

    private JsonObject completeJob(JsonObject in) {
        Job j = myJob(in);
        // The two checks split the refusal: an accepted job gets "start first"; anything else that
        // is not on the way gets "cannot be completed".
        check(!j.is("accepted"), "Please start the order first");
        check(j.is("onway"), "Order cannot be completed");
        Double method = number(in, "payment_method");
        // The method must be numeric and within 1 to 3, so 2.5 also passes and intValue stores 2.
        // An already paid job may omit it.
        boolean chosen = method != null && method >= 1 && method <= 3;
        check(chosen || j.fields.get("paid").getAsInt() == 1, "Please choose the payment method");
        byte[] proof = image(in, "proof");
        if (proof != null) {
            j.fields.addProperty("proof_image", store.saveImage("proof_" + j.get("id"), proof));
        }
        // With no method chosen this stores JSON null, which GSON keeps because it serializes
        // nulls.
        j.fields.addProperty("collected_payment_method", chosen ? method.intValue() : null);
        j.fields.addProperty("note", text(in, "note"));
        j.fields.addProperty("paid", 1);
        j.fields.addProperty("status", "completed");
        // paid and status are set first, then step records completed_at and the place of
        // completion.
        step(j, "completed", in);
        return reply(1, "Order completed");
    }

    private JsonObject changeAvailability(JsonObject in) {
        Driver d = driver(in);
        String value = text(in, "availability");
        // Only these four strings, after trimming, are accepted; "TRUE" or "yes" is refused.
        check(value.matches("true|false|1|0"), "Invalid availability");
        d.online = value.equals("true") || value.equals("1");
        return reply(1, d.online ? "You are online now" : "You are offline now");
    }

    private JsonObject setLocation(JsonObject in) {
        Driver d = driver(in);
        Double lat = number(in, "latitude"), lng = number(in, "longitude");
        // "NaN" parses but fails both bounds because every comparison with NaN is false;
        // "Infinity" fails them too.
        check(lat != null && lng != null && Math.abs(lat) <= 90 && Math.abs(lng) <= 180, "Invalid location");
        d.location = new double[]{lat, lng};
        d.locationAt = Store.now();
        return reply(1, "Location updated");
    }

    private JsonObject logout(JsonObject in) {
        // An unknown token still answers OK, so logging out twice is harmless.
        Driver d = store.driverByToken(text(in, "api_token"));
        if (d != null) {
            d.apiToken = null;
            // The device token is dropped and the driver goes offline along with the session.
            d.deviceToken = null;
            d.online = false;
        }
        return reply(1, "Logged out");
    }

    private JsonObject changePassword(JsonObject in) {
        Driver d = driver(in);
        check(store.checkPassword(d, text(in, "old_password")), "Old password is incorrect");
        checkNewPassword(text(in, "new_password"), text(in, "new_password_confirmation"));
        store.setPassword(d, text(in, "new_password"));
        return reply(1, "Password changed");
    }

    private JsonObject updateProfile(JsonObject in) {
        Driver d = driver(in);
        String name = text(in, "name"), mobile = text(in, "mobile"), email = text(in, "email");
        String plate = text(in, "plate_number");
        // Unlike register, the plate number is required here and no password is read.
        check(!name.isEmpty() && !mobile.isEmpty() && !plate.isEmpty(), "Please fill in the required fields");
        // Passing d lets the driver keep its own mobile without it counting as already registered.
        checkContact(mobile, email, d);
        // Both images are decoded and checked before any field changes, so an invalid image leaves
        // the profile untouched.
        byte[] photo = image(in, "profile_photo"), licence = image(in, "license");
        d.name = name;
        d.mobile = mobile;
        d.email = email;
        d.plateNumber = plate;
        // A missing or invalid date keeps the current one; the licence expiry date is not changed
        // here.
        d.dateOfBirth = date(in, "date_of_birth", d.dateOfBirth);
        if (photo != null) {
            d.profilePhoto = store.saveImage("driver_" + d.id, photo);
        }
        if (licence != null) {
            d.licenceFile = store.saveImage("licence_" + d.id, licence);
        }
        return reply(1, "Profile updated", driverJson(d), true);
    }

    private JsonObject notifications(JsonObject in) {
        Driver d = driver(in);
        // Each notifications call also refreshes the stored device token when one is sent.
        keepDeviceToken(d, in);
        JsonArray list = new JsonArray();
        // Notices with a null driver_id go to every driver. Newest created_at comes first and ties
        // go to the larger id, compared as numbers here, unlike in getJobs.
        store.notices.stream().filter(n -> n.get("driver_id").isJsonNull() || n.get("driver_id").getAsInt() == d.id)
            .sorted(Comparator.comparing((JsonObject n) -> n.get("created_at").getAsString())
                .thenComparing(n -> n.get("id").getAsInt()).reversed())
            .forEach(list::add);
        return list.isEmpty() ? reply(205, "No notifications") : reply(1, "OK", list, false);
    }

    private JsonObject contactUs(JsonObject in) {
        // contactUs needs no sign-in; the driver id is kept only when the token matches a driver.
        Driver d = store.driverByToken(text(in, "api_token"));
        String name = text(in, "name"), email = text(in, "email"), message = text(in, "message");
        check(!name.isEmpty() && !email.isEmpty() && !message.isEmpty(), "Please fill in the required fields");
        check(EMAIL.matcher(email).matches(), "Invalid email address");
        // An absent phone is stored as "".
        store.contactMessages.add(new ContactMessage(d == null ? null : d.id, name, email, text(in, "phone"),
            message, Store.now()));
        return reply(1, "Thank you, your message has been sent");
    }

    private Driver driver(JsonObject in) {
        Driver d = store.driverByToken(text(in, "api_token"));
        check(d != null, UNAUTHENTICATED);
        return d;
    }

    private Job job(JsonObject in) {
        Double id = number(in, "jobId");
        // intValue truncates, so jobId "12.9" looks up job 12; a missing or non-numeric id gives
        // null and "Order not found".
        Job j = id == null ? null : store.jobs.get(id.intValue());
        check(j != null, "Order not found");
        return j;
    }

    /** The job of the calling driver, not cancelled. */
    private Job myJob(JsonObject in) {
        Driver d = driver(in);
        Job j = job(in);
        // Another driver's job gets the same message as a missing one.
        check(j.heldBy(d), "Order not found");
        check(!j.canceled(), "This order has been cancelled");
        return j;
    }

    /** Moves the job to statusDriver, keeping the time and the driver's place of the step. */
    private static void step(Job j, String statusDriver, JsonObject in) {
        String time = Store.now();
        j.fields.addProperty("status_driver", statusDriver);
        // Keys are built from the status, so "onway" writes onway_at, onway_latitude and
        // onway_longitude; absent or non-numeric coordinates are stored as null.
        j.fields.addProperty(statusDriver + "_at", time);
        j.fields.addProperty(statusDriver + "_latitude", number(in, "currentLatitude"));
        j.fields.addProperty(statusDriver + "_longitude", number(in, "currentLongitude"));
        j.fields.addProperty("updated_at", time);
    }

    private static void keepDeviceToken(Driver d, JsonObject in) {
        String device = text(in, "device_token");
        // An empty value or the literal "empty" keeps the token already stored.
        if (!device.isEmpty() && !device.equals("empty")) {
            d.deviceToken = device;
        }
    }

    private void checkContact(String mobile, String email, Driver self) {
        check(MOBILE.matcher(mobile).matches(), "Invalid mobile number");
        Driver other = store.driverByMobile(mobile);
        // self is the caller on profile updates and null on registration, where any existing owner
        // of the mobile refuses the call.
        check(other == null || other == self, "This mobile number is already registered");
        check(email.isEmpty() || EMAIL.matcher(email).matches(), "Invalid email address");
    }

    private static void checkNewPassword(String password, String confirmation) {
        // text trims values, so surrounding spaces do not count toward the six characters.
        check(password.length() >= 6, "The password must be at least 6 characters");
        check(password.equals(confirmation), "Password confirmation does not match");
    }

    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new Refused(message);
        }
    }

    /** The uploaded image in a Base64 field; null when the field is absent, empty or a stored file name. */
    private static byte[] image(JsonObject in, String key) {
        String value = text(in, key);
        // The text "null" counts as absent, and a stored file name means the stored file is kept
        // unchanged.
        if (value.isEmpty() || value.equals("null") || FILE_NAME.matcher(value).matches()) {
            return null;
        }
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet;
            // bad padding throws IllegalArgumentException, which is caught below.
            byte[] bytes = Base64.getMimeDecoder().decode(value);
            // ImageIO.read returns null when no installed reader recognises the bytes, so
            // well-formed Base64 that is not an image is still refused.
            check(ImageIO.read(new ByteArrayInputStream(bytes)) != null, "Invalid image");
            return bytes;
        } catch (IllegalArgumentException | IOException e) {
            throw new Refused("Invalid image");
        }
    }

    /** A "Y-M-D" date (padding optional) as "YYYY-MM-DD", or fallback when it is absent or no real date. */
    private static String date(JsonObject in, String key, String fallback) {
        // "1990-3-7" becomes "1990-03-07". "1990-02-30" makes LocalDate.of throw, fewer than three
        // parts index past the array, and an empty value fails parseInt; each gives fallback.
        String[] parts = text(in, key).split("-");
        try {
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])).toString();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String text(JsonObject in, String key) {
        JsonElement e = in.get(key);
        // Missing keys, JSON null, arrays and objects read as ""; numbers and booleans read as
        // their text, so 5 gives "5" and true gives "true".
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static Double number(JsonObject in, String key) {
        try {
            // An empty value makes valueOf throw, so an absent field gives null; valueOf also
            // accepts "NaN" and "Infinity".
            return Double.valueOf(text(in, key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject driverJson(Driver d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("name", d.name);
        o.addProperty("email", d.email);
        o.addProperty("mobile", d.mobile);
        // A missing token is sent as "" rather than null.
        o.addProperty("api_token", d.apiToken == null ? "" : d.apiToken);
        o.addProperty("plate_number", d.plateNumber);
        o.addProperty("profile_photo", d.profilePhoto);
        o.addProperty("licence_file", d.licenceFile);
        // status here is the online flag, sent as a boolean.
        o.addProperty("status", d.online);
        o.addProperty("date_of_birth", d.dateOfBirth);
        o.addProperty("driving_license_expire_date", d.licenceExpiry);
        return o;
    }

    static JsonObject reply(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    /** A reply with data, sent as JSON text where the app parses data a second time. */
    private static JsonObject reply(int status, String message, JsonElement data, boolean asText) {
        JsonObject o = reply(status, message);
        if (asText) {
            // The data is put in as a JSON string inside the reply, so {"id":3} is sent as
            // "data":"{\"id\":3}".
            o.addProperty("data", GSON.toJson(data));
        } else {
            o.add("data", data);
        }
        return o;
    }
}
