// Stands in for the delivery backend's database: drivers, areas, orders, notifications, contact
// messages, SMS codes and images, held in memory and seeded at start-up.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final SecureRandom RANDOM = new SecureRandom();

    static final class Driver {
        int id;
        String name, email = "", mobile, salt, passwordHash, plateNumber = "", dateOfBirth = "";
        String licenceExpiry = "", profilePhoto = "", licenceFile = "", apiToken, deviceToken;
        boolean online, active = true;
        double[] location;
        String locationAt;
    }

    static final class Job {
        final JsonObject fields; // every key the app reads, plus the time and place of each step
        Integer driverId;

        Job(JsonObject fields, Integer driverId) {
            this.fields = fields;
            this.driverId = driverId;
        }

        String get(String key) {
            JsonElement e = fields.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        boolean is(String... statusDriver) {
            return List.of(statusDriver).contains(get("status_driver"));
        }

        boolean heldBy(Driver d) {
            return driverId != null && driverId == d.id;
        }

        boolean canceled() {
            return "canceled".equals(get("status")) || "rollback".equals(get("status")) || "canceled".equals(get("status_driver"));
        }
    }

    public record ContactMessage(Integer driverId, String name, String email, String phone, String message,
                                 String createdAt) {
    }

    record SmsCode(String code, long expiresAt) {
    }

    final List<Driver> drivers = new ArrayList<>();
    final Map<Integer, Job> jobs = new LinkedHashMap<>();
    final List<JsonObject> notices = new ArrayList<>(); // as the app reads them, plus driver_id (null: all)
    final List<ContactMessage> contactMessages = new ArrayList<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, Long> verifiedUntil = new HashMap<>();
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    final Map<String, String> about = new LinkedHashMap<>();

    Store() {
        seed();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A random 60-character token. */
    static String newToken() {
        byte[] bytes = new byte[45];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    Driver driverByToken(String token) {
        return find(d -> d.apiToken != null && d.apiToken.equals(token));
    }

    Driver driverByMobile(String mobile) {
        return find(d -> d.mobile.equals(mobile));
    }

    private Driver find(Predicate<Driver> test) {
        return drivers.stream().filter(test).findFirst().orElse(null);
    }

    Driver addDriver(String name, String mobile, String password) {
        Driver d = new Driver();
        d.id = drivers.size() + 1;
        d.name = name;
        d.mobile = mobile;
        setPassword(d, password);
        drivers.add(d);
        return d;
    }

    void setPassword(Driver d, String password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        d.salt = HexFormat.of().formatHex(salt);
        d.passwordHash = hash(d.salt, password);
    }

    boolean checkPassword(Driver d, String password) {
        return hash(d.salt, password).equals(d.passwordHash);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(sha.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps a notification for driverId (null: every driver); texts are title en, ar, message en, ar. */
    void notify(Integer driverId, Integer jobId, String createdAt, String... texts) {
        JsonObject n = new JsonObject();
        n.addProperty("id", notices.size() + 1);
        n.addProperty("driver_id", driverId);
        String[] keys = {"notification_title_en", "notification_title_ar", "notification_message_en", "notification_message_ar"};
        for (int i = 0; i < keys.length; i++) {
            n.addProperty(keys[i], texts[i]);
        }
        n.addProperty("job_id", jobId);
        n.addProperty("created_at", createdAt);
        notices.add(n);
    }

    /** Stores an uploaded image under "<prefix>_<millis>.jpg" (or .png) and returns that name. */
    String saveImage(String prefix, byte[] bytes) {
        String name = prefix + "_" + System.currentTimeMillis() + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        images.put(name, bytes);
        return name;
    }

    private static byte[] solidJpeg(int rgb) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // Orders: id|status_driver|status|driver|payment_method|paid|total_price|pickup name|phone|address|lat|lng|
    // destination name|phone|area|lat|lng|block|street|jadda|building|place type|floor|extra info|image.
    // An empty column is JSON null; area 0 is none.
    private static final String[] ORDERS = {
        "1001|new|init|0|2|0|4.750|Burger Corner|22261001|Salem Al Mubarak St, Salmiya|29.3339|48.0620|Ahmad Ali|55561001|1|29.3412|48.0751|10|Baghdad St|2|14|House|1|Ring the bell twice|order_1001.jpg",
        "1002|new|accepted restaurant|0|1|1|12.000|Pizza Palace|22261002|Tunis St, Hawally|29.3395|48.0290|Sara Hassan|55561002|2|29.3321|48.0183|5|Beirut St|1|22|Apartment|3|Flat 12|",
        "1003|new|init|0|2|0|3.250|Shawarma House|22261003|Fahad Al Salem St, Kuwait City|29.3759|47.9774|Khaled Omar|55561003|0|||||||||||",
        "1004|accepted|accepted restaurant|1|2|0|6.500|Sushi Bar|22261004|Gulf Road, Kuwait City|29.3900|47.9900|Mona Saleh|55561004|4|29.3115|48.0108|8|Street 5|3|31|House|0||",
        "1005|onway|accepted restaurant|1|1|1|9.250|Coffee Spot|22261005|Salmiya Blvd, Salmiya|29.3320|48.0700|Yousef Nasser|55561005|1|29.3360|48.0805|12|Amman St|1|7|Apartment|5|Call on arrival|",
        "1006|completed|completed|1|2|1|7.000|Burger Corner|22261001|Salem Al Mubarak St, Salmiya|29.3339|48.0620|Noura Fahad|55561006|2|29.3350|48.0250|3|Street 10||18|House|0||",
        "1007|completed|completed|1|1|1|15.500|Pizza Palace|22261002|Tunis St, Hawally|29.3395|48.0290|Bader Ali|55561007|5|29.2770|47.9590|1|Street 2|4|40|Apartment|2|Leave at the door|",
        "1008|canceled|canceled|1|2|0|4.000|Shawarma House|22261003|Fahad Al Salem St, Kuwait City|29.3759|47.9774|Hessa Saad|55561008|3|29.3697|47.9783|2|Street 12||9|House|0||",
        "1009|accepted|accepted restaurant|2|2|0|8.750|Sushi Bar|22261004|Gulf Road, Kuwait City|29.3900|47.9900|Fahad Salem|55561009|4|29.3120|48.0115|6|Street 3|2|25|Apartment|4|Floor 4, left door|",
    };

    private static final String[][] AREAS = {
        {"Salmiya", "السالمية"}, {"Hawally", "حولي"}, {"Kuwait City", "مدينة الكويت"}, {"Jabriya", "الجابرية"},
        {"Farwaniya", "الفروانية"},
    };

    private static final String[] ORDER_KEYS = {"unique_number", "pickup_name", "pickup_phone", "pickup_address",
        "pickup_latitude", "pickup_longitude", "destination_name", "destination_phone", "destination_area",
        "destination_latitude", "destination_longitude", "destination_block", "destination_street", "destination_jadda",
        "destination_building_number", "destination_place_type", "destination_floor", "destination_extra_info",
        "image_address"};

    private void seed() {
        LocalDateTime start = LocalDateTime.now();
        String[][] rows = {
            {"Test Driver", "55512345", "driver@example.com", "12/34567", "1990-01-01", "2030-12-31", "driver_1.jpg", "licence_1.jpg"},
            {"Second Driver", "55500002", "second@example.com", "22/11111", "1988-05-20", "2029-06-30", "", ""},
            {"Pending Driver", "55500003", "", "33/22222", "1995-03-15", "2028-01-31", "", ""},
        };
        for (String[] row : rows) {
            Driver d = addDriver(row[0], row[1], "123456");
            d.email = row[2];
            d.plateNumber = row[3];
            d.dateOfBirth = row[4];
            d.licenceExpiry = row[5];
            d.profilePhoto = row[6];
            d.licenceFile = row[7];
            d.online = d.id == 1;
            d.active = d.id != 3;
        }
        for (String row : ORDERS) {
            String[] c = row.split("\\|", -1);
            int id = Integer.parseInt(c[0]);
            JsonObject f = new JsonObject();
            f.addProperty("id", id);
            String[] values = {"FD-00" + id, c[7], c[8], c[9], c[10], c[11], c[12], c[13], null, c[15], c[16], c[17], c[18],
                c[19], c[20], c[21], c[22], c[23], c[24]};
            for (int i = 0; i < ORDER_KEYS.length; i++) {
                f.addProperty(ORDER_KEYS[i], values[i] == null || values[i].isEmpty() ? null : values[i]);
            }
            int area = Integer.parseInt(c[14]);
            JsonObject areaJson = new JsonObject();
            areaJson.addProperty("id", area);
            areaJson.add("name_en", area == 0 ? JsonNull.INSTANCE : new JsonPrimitive(AREAS[area - 1][0]));
            areaJson.add("name_ar", area == 0 ? JsonNull.INSTANCE : new JsonPrimitive(AREAS[area - 1][1]));
            f.add("destination_area", areaJson);
            f.addProperty("payment_method", Integer.parseInt(c[4]));
            f.addProperty("paid", Integer.parseInt(c[5]));
            f.addProperty("total_price", Double.parseDouble(c[6]));
            f.addProperty("status_driver", c[1]);
            f.addProperty("status", c[2]);
            String time = start.minusMinutes((id - 1000) * 13L).format(TIME);
            f.addProperty("created_at", time);
            f.addProperty("updated_at", time);
            int driver = Integer.parseInt(c[3]);
            jobs.put(id, new Job(f, driver == 0 ? null : driver));
        }
        notify(1, null, start.minusHours(3).format(TIME), "Welcome", "أهلاً",
            "Welcome aboard, you can start receiving orders now.", "مرحباً بك، يمكنك الآن استقبال الطلبات.");
        notify(null, null, start.minusHours(2).format(TIME), "Service hours", "ساعات الخدمة",
            "Orders are dispatched daily from 10:00 to 23:00.", "يتم توزيع الطلبات يومياً من الساعة 10:00 حتى الساعة 23:00.");
        notify(1, 1001, start.minusMinutes(13).format(TIME), "New order #1001", "طلب جديد #1001",
            "A new order is waiting for pickup in Salmiya.", "طلب جديد بانتظار الاستلام في السالمية.");
        about.put("en", "We deliver your orders quickly and safely, from the restaurant to your door.");
        about.put("ar", "نوصل طلباتك بسرعة وأمان، من المطعم إلى باب بيتك.");
        about.put("whatsapp", "+96550000000");
        about.put("phone", "+96522200000");
        images.put("driver_1.jpg", solidJpeg(0x2E7D32));
        images.put("licence_1.jpg", solidJpeg(0x1565C0));
        images.put("order_1001.jpg", solidJpeg(0xEF6C00));
    }
}
