package taltavo.fastestdriver.common;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The one store of state that the screens, listeners, the location service and the push receiver
 * share. Nothing here is persisted: the screens copy what must survive into the "Driver" prefs
 * themselves.
 */
public class AppState {

    /**
     * The backend. Endpoint names are appended directly, so it must end with the path separator.
     * Change it at run time to reach another server.
     */
    public static String baseUrl = "http://127.0.0.1:8080/api/";
    /**
     * Base of every image path the server hands out. initializeApp's base_api_image_path replaces
     * it; paths are appended without a separator, so it ends with one.
     */
    public static String imageBaseUrl = "http://127.0.0.1:8080/images/";
    /** Host of the SMS code request of VerifyNumber ("v1/sendRequestSmsCode" is appended). */
    public static String smsBaseUrl = "http://127.0.0.1:8080/";
    /** Host of the code check of VerifyCode ("v1/verifyUser" is appended). */
    public static String verifyBaseUrl = "http://127.0.0.1:8080/";
    /**
     * Host of the route length requests of NewOrders and Accepted ("routing/1/calculateRoute/..."
     * is appended).
     */
    public static String routingBaseUrl = "http://127.0.0.1:8080/";
    /** Host of Direction's route requests ("maps/api/directions/json?..." is appended). */
    public static String directionsBaseUrl = "http://127.0.0.1:8080/";
    /** Handed to the service initialiser before the push registration. */
    public static String serviceAppId = "";
    public static String serviceAppKey = "";
    /** Shown after every price. */
    public static String currency = "KWD";

    /** "en" or "ar", as kept in the default prefs under "LANG". */
    public static String language = "en";
    /** The push token; "empty" until a registration succeeded. */
    public static String pushyToken = "empty";
    public static String versionName = "";
    public static int screenWidth;
    public static int screenHeight;

    // The signed-in driver.
    public static String apiToken = "";
    /** -1 and 0 make NewOrders load the unassigned jobs; any other state restores the session. */
    public static int loginState = 0;
    public static boolean loggedIn;
    public static boolean restoreSession;
    public static String driverId = "";
    public static String name = "";
    public static String email = "";
    public static String mobile = "";
    public static String plateNumber = "";
    /** The profile photo's file name on the server, shown as imageBaseUrl + profilePhoto. */
    public static String profilePhoto = "";
    public static String licenceFile = "";
    /** The driver's own status from login and the profile, apart from a job's statusDriver. */
    public static String driverStatus = "";
    /** Available for new jobs; mirrored in the "Driver" prefs under "online". */
    public static boolean online;
    public static boolean notified;
    /** The profile picture picked on the Setting screen, for its preview. */
    public static Bitmap profileBitmap;
    /** Pending Base64 JPEGs for the next profile save or registration; "" when none. */
    public static String profileImageBase64 = "";
    public static String licenceImageBase64 = "";
    /** The number typed for a forgotten password. */
    public static String mobileNumber = "";
    /** The company's numbers from aboutUs. */
    public static String whatsappNumber = "";
    public static String contactPhone = "";

    // The device position, written by LocationService.
    public static float currentLatitude;
    public static float currentLongitude;

    /** Every list screen fills this one list; rows and clicks index it by position. */
    public static final ArrayList<Job> jobs = new ArrayList<Job>();
    public static final ArrayList<NotificationItem> notifications = new ArrayList<NotificationItem>();

    // The job one screen hands to the next. -1 means no job id was handed over.
    public static int jobId = -1;
    /**
     * The job Onway_Start loads afresh (with loadJobDetails); cleared once it has started, while
     * jobId stays for Complete and Signature.
     */
    public static int currentJobId = -1;
    public static boolean force;
    public static String orderId = "";
    public static String uniqueNumber = "";
    public static String status = "";
    public static String statusDriver = "";
    public static String updatedAt = "";
    public static String pickupName = "";
    public static String pickupPhone = "";
    public static String pickupAddress = "";
    public static String pickupArea = "";
    public static String pickupDetail = "";
    public static String pickupTime = "";
    public static String pickupDescription = "";
    /** Coordinates as the server sends them; "null" means none. */
    public static String pickupLatitude = "null";
    public static String pickupLongitude = "null";
    public static String destinationLatitude = "null";
    public static String destinationLongitude = "null";
    public static String destinationName = "";
    public static String destinationNameAlt = "";
    public static String destinationPhone = "";
    public static String destinationArea = "";
    public static String destinationBlock = "";
    public static String destinationStreet = "";
    public static String destinationJadda = "";
    public static String destinationBuildingNumber = "";
    public static String destinationPlaceType = "";
    public static String destinationFloor = "";
    public static String destinationExtraInfo = "";
    /** The image of the job, relative to imageBaseUrl; "" when the job has none. */
    public static String imageAddress = "";
    /** The customer's number that the job screens dial. */
    public static String phoneNumber = "";
    public static String driverName = "";
    public static String customerName = "";
    public static String addressSummary = "";
    public static String orderNumber = "";
    public static String startTime = "";
    public static String routeText = "";
    public static String paymentInfo = "";
    public static String paymentNote = "";
    public static String extraNote = "";
    public static String statusLabel = "";
    public static String statusText = "";
    public static String secondaryInfo = "";
    public static String dateYear = "";
    public static String dateMonth = "";
    public static String dateDay = "";
    public static String dateText = "";
    public static String photo = "";
    public static String photoCaption = "";
    public static String photoLabel = "";
    /** 1 paid, 0 not paid. */
    public static int paid;
    /** 1 MyFatoorah, 2 cash. */
    public static int paymentMethod;
    public static double totalPrice;
    public static int selectedOption;
    /** The remark and the signature's Base64 JPEG sent with the proof of delivery. */
    public static String note = "";
    public static String signatureBase64 = "";

    // Which screen opened the next one, so its back press returns there.
    public static boolean backToAccepted;
    public static boolean backToNewOrders;
    public static boolean backToOnwayStart;
    public static boolean backToOrderList;
    public static boolean loadJobDetails;
    public static boolean jobFlag;
    public static boolean jobAccepted;
    public static boolean jobPending;
    public static boolean jobStarted;
    public static boolean refreshEnabled;
    public static boolean jobSelected;
    public static boolean jobActive;
    public static boolean orderSelected;
    public static boolean ordersLoading;

    // The route that Direction shows: its target, the screen that opened it and the leg.
    public static float targetLatitude;
    public static float targetLongitude;
    public static boolean fromOtherScreen;
    public static boolean fromAcceptJob;
    public static boolean fromOnwayStart;
    public static boolean fromComplete;
    public static boolean fromNewOrders;
    public static boolean fromAccepted;
    public static boolean fromArchived;
    public static boolean routeActive;
    public static boolean routeToDrop;
    public static boolean routeToPickup;
    public static boolean trackingEnabled;
    public static boolean centerOnCurrentLocation;
    public static boolean centerOnDestination;
    public static boolean showDestination;
    public static String titleText = "";
    public static String subtitleText = "";
    public static String detailText = "";
    public static String footerText = "";

    /**
     * A price as text with the three decimals of the dinar, for example 2.5 gives "2.500". The
     * digits stay ASCII; localizeDigits turns them into the display language's.
     */
    public static String formatPrice(double price) {
        return String.format(Locale.US, "%.3f", price);
    }

    /**
     * Turns the ASCII digits of a time or a formatted price into Arabic-Indic digits while the
     * language is "ar"; any other language gets the text unchanged.
     */
    public static String localizeDigits(String text) {
        if (!"ar".equals(language)) {
            return text;
        }
        StringBuilder localized = new StringBuilder(text);
        for (int i = 0; i < localized.length(); i++) {
            char c = localized.charAt(i);
            if (c >= '0' && c <= '9') {
                localized.setCharAt(i, (char) ('\u0660' + (c - '0')));
            }
        }
        return localized.toString();
    }

    /**
     * One job of a list, as getJobs sends it. Text fields start as "" so rows can compare them;
     * the parsers store a JSON null as the text "null".
     */
    public static class Job {
        public String id = "";
        public String uniqueNumber = "";
        public String status = "";
        public String statusDriver = "";
        public String updatedAt = "";
        public String pickupName = "";
        public String pickupPhone = "";
        public String pickupAddress = "";
        public String pickupLatitude = "";
        public String pickupLongitude = "";
        public String pickupArea = "";
        public String pickupDetail = "";
        public String destinationName = "";
        public String destinationPhone = "";
        public String destinationArea = "";
        public String destinationBlock = "";
        public String destinationStreet = "";
        public String destinationJadda = "";
        public String destinationBuildingNumber = "";
        public String destinationPlaceType = "";
        public String destinationFloor = "";
        public String destinationExtraInfo = "";
        public String destinationLatitude = "";
        public String destinationLongitude = "";
        public String destinationFullAddress = "";
        public String destinationAddressLine = "";
        public String imageAddress = "";
        public int paid;
        public int paymentMethod;
        public double totalPrice;
        /** "<km> km , <min> min", or "-" without a route. */
        public String routeText = "";
        public String notes = "";
        public String customerName = "";
        public String driverName = "";
        public String orderNumber = "";
        public String startTime = "";
        public String paymentInfo = "";
        public String paymentNote = "";
        public String extraNote = "";
        public String statusText = "";
        public String dateYear = "";
        public String dateMonth = "";
        public String dateDay = "";
        public String photo = "";
        public String photoCaption = "";
        public String photoLabel = "";
    }

    /** One row of the Notification screen, in the language it was loaded in. */
    public static class NotificationItem {
        public String title;
        public String message;
        public String createdAt;
    }
}
