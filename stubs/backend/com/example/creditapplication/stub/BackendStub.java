/*
 * Stand-in for the app's backend (https://<host>/software/api/... on backend.example,
 * credit-portal.example, credit-service.example, lender-portal.example, lender.example and
 * lending-service.example, plus the image paths Glide loads from them) and for the IFSC look-up
 * host ifsc.razorpay.com. It is a replacement for this machine only, used by the tests and by
 * hand: the real services cannot be reached here.
 *
 * Fixed data (states, cities, packages, insurances, company account, policy, IFSC table) comes
 * from the file named by -Dstub.data. Users, requests and everything the user sends live in
 * memory. What a lender's back office decides (approval, sanction date, instalments paid, wallet,
 * profile image) comes only from the optional seed file given to start():
 *   {"users":[{"user_id":"7","mobile":"9876543210","name":"Asha","email":"a@x.in","image":"uploads/7.png",
 *              "process_status":"3","wallet_amount":"2500.00", ...any other field...}],
 *    "requests":[{"loan_request_id":"1","user_id":"7","loan_package_id":"1","amount":"10000","term":"12",
 *                 "status":"3","created_date":"01-12-2025","sanction_date":"01-01-2026",
 *                 "paid_installments":2,"remark":null, ...}]}
 * Request status: 0 pending, 1 approved, 2 applied, 3 process done (running), 4 closed, 5 rejected.
 * failWith(api, status) makes one API answer an HTTP error status from then on, as a server in trouble does.
 */
package com.example.creditapplication.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStub {
    private static final String API = "/software/api/";
    private static final Set<String> GET_APIS = Set.of("state_list", "company_bank_detail", "privacy_policy");
    private static final List<String> USER_KEYS = List.of("user_id", "name", "mobile", "email", "address", "dob",
            "image", "process_status", "wallet_amount");
    private static final Set<String> OPEN = Set.of("0", "1", "2", "3");
    /** Fields a registration form may not overwrite. */
    private static final Set<String> PROTECTED = Set.of("user_id", "mobile", "image", "process_status", "wallet_amount");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static BackendStub current;

    /** One file part of a multipart body. */
    public record Upload(String fileName, byte[] bytes) { }

    private final JsonObject data;
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> requests = new LinkedHashMap<>();
    private final Map<String, Map<String, Upload>> kyc = new HashMap<>();
    private final Map<String, String> lastOtp = new HashMap<>();
    private final Map<String, String> pendingOtp = new HashMap<>();
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();
    private int nextUserId = 1;
    private int nextRequestId = 1;
    private volatile HttpsServer server;
    private ExecutorService executor;

    /** Starts the stub on https://127.0.0.1:443 (stopping one already started); seedPath may be null. */
    public static synchronized BackendStub start(String seedPath) {
        if (current != null) current.stop();
        try {
            BackendStub stub = new BackendStub(readJson(Path.of(System.getProperty("stub.data", "stubs/backend/data.json"))),
                    seedPath == null ? null : readJson(Path.of(seedPath)));
            stub.listen(Integer.getInteger("stub.port", 443));
            current = stub;
            return stub;
        } catch (Exception e) {
            throw new IllegalStateException("backend stub did not start: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? args[0] : null);
        System.out.println("Backend stub listening on https://127.0.0.1:" + Integer.getInteger("stub.port", 443));
        new CountDownLatch(1).await();
    }

    public void stop() {
        synchronized (BackendStub.class) { if (current == this) current = null; }
        HttpsServer s = server;
        server = null;
        if (s != null) { s.stop(0); executor.shutdownNow(); }
    }

    /** From now on the named API (as "login") answers with this HTTP error status. */
    public void failWith(String api, int status) { failing.put(api, status); }

    /** The last OTP issued to this mobile by the running stub, or null. */
    public static synchronized String otpFor(String mobile) {
        return current == null ? null : current.lastOtp(mobile);
    }

    private synchronized String lastOtp(String mobile) { return lastOtp.get(mobile); }

    /** Every stored field of a user (a copy), or null. */
    public synchronized Map<String, String> user(String userId) { return copy(users.get(userId)); }

    public synchronized Map<String, String> userByMobile(String mobile) { return copy(findByMobile(mobile)); }

    /** Every stored field of a loan request (a copy), or null. */
    public synchronized Map<String, String> request(String loanRequestId) { return copy(requests.get(loanRequestId)); }

    public synchronized List<Map<String, String>> requestsOf(String userId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : requests.values()) if (r.get("user_id").equals(userId)) out.add(copy(r));
        return out;
    }

    /** Part name ("aadhar_card", "pan_card") to file name of the user's stored KYC files. */
    public synchronized Map<String, String> kycFileNames(String userId) {
        Map<String, String> out = new LinkedHashMap<>();
        kyc.getOrDefault(userId, Map.of()).forEach((part, up) -> out.put(part, up.fileName()));
        return out;
    }

    public synchronized byte[] kycFile(String userId, String partName) {
        Upload up = kyc.getOrDefault(userId, Map.of()).get(partName);
        return up == null ? null : up.bytes().clone();
    }

    private BackendStub(JsonObject data, JsonObject seed) {
        this.data = data;
        if (seed == null) return;
        for (JsonElement e : array(seed, "users")) {
            Map<String, String> u = newUser(null);
            u.putAll(strings(e.getAsJsonObject()));
            if (u.get("user_id") == null) u.put("user_id", String.valueOf(nextUserId));
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.get("user_id")) + 1);
            users.put(u.get("user_id"), u);
        }
        for (JsonElement e : array(seed, "requests")) {
            Map<String, String> r = strings(e.getAsJsonObject());
            if (!users.containsKey(r.get("user_id")) || pkg(r.get("loan_package_id")) == null)
                throw new IllegalArgumentException("seed request with unknown user or package: " + e);
            String id = r.getOrDefault("loan_request_id", String.valueOf(nextRequestId));
            nextRequestId = Math.max(nextRequestId, Integer.parseInt(id) + 1);
            r.put("loan_request_id", id);
            r.putIfAbsent("ref_id", "REF" + (100000 + Integer.parseInt(id)));
            r.putIfAbsent("status", "0");
            r.putIfAbsent("created_date", LocalDate.now().format(DATE));
            r.putIfAbsent("paid_installments", "0");
            if ("5".equals(r.get("status")) && r.get("remark") == null) r.put("remark", "Rejected");
            requests.put(id, r);
        }
    }

    private void listen(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keys/server.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Binds where the hosts setting points the app's hosts (127.0.0.1 in stubs/backend/hosts).
        server = HttpsServer.create(new InetSocketAddress(java.net.InetAddress.getByName("lender.example"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (host.equals("ifsc.razorpay.com")) {
                JsonElement bank = data.getAsJsonObject("ifsc").get(path.substring(1).toUpperCase(Locale.ROOT));
                send(ex, bank == null ? 404 : 200, "application/json", (bank == null ? "\"Not Found\"" : GSON.toJson(bank)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(API)) {
                String name = path.substring(API.length());
                String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                JsonObject reply;
                int code = 200;
                if (!method.equals(GET_APIS.contains(name) ? "GET" : "POST")) {
                    code = 405;
                    reply = fail("Method " + method + " not allowed for " + name);
                } else {
                    Map<String, String> p = ctype.startsWith("multipart/") ? new HashMap<>() : form(ex.getRequestURI().getRawQuery(), body);
                    synchronized (this) { reply = failing.containsKey(name) ? fail("Service unavailable") : api(name, p, ctype, body); }
                    if (reply == null) { code = 404; reply = fail("Unknown API " + name); }
                    code = failing.getOrDefault(name, code);
                }
                send(ex, code, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && knownImage(path.replaceFirst("^/+", ""))) {
                send(ex, 200, "image/png", PNG);
            } else {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", GSON.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(String name, Map<String, String> p, String ctype, byte[] body) {
        switch (name) {
            case "login": return login(p.get("mobile"));
            case "verify_otp": return verifyOtp(p.get("mobile"), p.get("otp"));
            case "state_list": return listOf("data", states(null));
            case "city_list": return listOf("data", states(p.get("state_id")));
            case "register_general_info": return registerGeneral(p);
            case "register_bank_info": return registerBank(p);
            case "upload_kyc": return uploadKyc(ctype, body);
            case "loan_list": return listOf("loan_package_list", packages(p.get("user_id"), null));
            case "loan_detail": return loanDetail(p.get("user_id"), p.get("loan_package_id"));
            case "check_eligibility": return checkEligibility(p);
            case "loan_requested": return loans(p.get("user_id"), null, "No loan requests found");
            case "loan_requested_detail": return requestedDetail(p.get("user_id"), p.get("loan_request_id"));
            case "my_loans": return loans(p.get("user_id"), Set.of("2", "3", "4"), "No loans found");
            case "insurance_detail": return insurance(p.get("amount"));
            case "company_bank_detail": return listOf("company_bank", data.getAsJsonArray("company_bank").deepCopy());
            case "apply_loan": return applyLoan(p);
            case "emi_detail": return emiDetail(p.get("loan_request_id"));
            case "dr_cr_balance": return drCr(p.get("user_id"));
            case "profile": return withUser(ok(), users.get(p.get("user_id")));
            case "privacy_policy": { JsonObject o = ok(); o.addProperty("description", data.get("privacy_policy").getAsString()); return o; }
            default: return null;
        }
    }

    // ---- users and registration ----

    private JsonObject login(String mobile) {
        if (mobile == null || !mobile.matches("\\d{10}")) return fail("Please enter a valid 10 digit mobile number");
        if (findByMobile(mobile) == null) {
            Map<String, String> u = newUser(mobile);
            users.put(u.get("user_id"), u);
        }
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        lastOtp.put(mobile, otp);
        pendingOtp.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp);
        return ok("OTP Sent");
    }

    private JsonObject verifyOtp(String mobile, String otp) {
        Map<String, String> u = findByMobile(mobile);
        if (u == null || otp == null || !otp.trim().equals(pendingOtp.get(mobile))) return fail("Invalid OTP");
        pendingOtp.remove(mobile);
        return withUser(ok("OTP Verified"), u);
    }

    private JsonObject registerGeneral(Map<String, String> p) {
        Map<String, String> u = users.get(p.get("user_id"));
        if (u == null) return fail("User not found");
        List<String> need = new ArrayList<>(List.of("name", "email", "dob", "gender", "address", "employment_type",
                "salary", "aadhar_no", "pan_card", "state_id", "city_id"));
        if ("SALARIED".equalsIgnoreCase(p.get("employment_type"))) need.addAll(List.of("company_name", "mode_of_salary"));
        String missing = missing(p, need);
        if (missing != null) return fail("Please enter " + missing.replace('_', ' '));
        JsonArray cities = states(p.get("state_id"));
        boolean cityOk = false;
        for (JsonElement c : cities) cityOk |= c.getAsJsonObject().get("city_id").getAsString().equals(p.get("city_id"));
        if (!cityOk) return fail("Please select a valid state and city");
        p.forEach((k, v) -> { if (!PROTECTED.contains(k)) u.put(k, v); });
        advance(u, 1);
        return withUser(ok("General information saved"), u);
    }

    private JsonObject registerBank(Map<String, String> p) {
        Map<String, String> u = users.get(p.get("user_id"));
        if (u == null) return fail("User not found");
        if (status(u) < 1) return fail("Please complete your general information first");
        String missing = missing(p, List.of("account_no", "bank_name", "ifsc_code", "branch", "account_holder_name",
                "city", "state", "micr_code"));
        if (missing != null) return fail("Please enter " + missing.replace('_', ' '));
        if (p.get("ifsc_code").trim().length() != 11) return fail("Please enter a valid IFSC code");
        p.forEach((k, v) -> { if (!PROTECTED.contains(k)) u.put(k, v); });
        advance(u, 2);
        return withUser(ok("Bank details saved"), u);
    }

    private JsonObject uploadKyc(String ctype, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!ctype.startsWith("multipart/form-data") || !m.find()) return fail("Expected a multipart/form-data upload");
        Map<String, Upload> parts = multipart(body, m.group(1));
        Upload id = parts.get("user_id");
        Map<String, String> u = id == null ? null : users.get(new String(id.bytes(), StandardCharsets.UTF_8).trim());
        if (u == null) return fail("User not found");
        if (status(u) < 2) return fail("Please complete your bank details first");
        for (String part : List.of("aadhar_card", "pan_card")) {
            Upload f = parts.get(part);
            if (f == null || f.fileName() == null || f.bytes().length == 0)
                return fail("Please upload your " + (part.equals("pan_card") ? "PAN card" : "Aadhar card"));
        }
        kyc.put(u.get("user_id"), new LinkedHashMap<>(Map.of("aadhar_card", parts.get("aadhar_card"), "pan_card", parts.get("pan_card"))));
        advance(u, 3);
        return withUser(ok("KYC documents uploaded"), u);
    }

    private Map<String, String> newUser(String mobile) {
        Map<String, String> u = new LinkedHashMap<>();
        for (String k : USER_KEYS) u.put(k, "");
        u.put("user_id", String.valueOf(nextUserId++));
        u.put("mobile", mobile);
        u.put("process_status", "0");
        u.put("wallet_amount", "0.00");
        return u;
    }

    private Map<String, String> findByMobile(String mobile) {
        for (Map<String, String> u : users.values()) if (u.get("mobile") != null && u.get("mobile").equals(mobile)) return u;
        return null;
    }

    private static int status(Map<String, String> u) {
        try { return Integer.parseInt(u.get("process_status")); } catch (RuntimeException e) { return 0; }
    }

    private static void advance(Map<String, String> u, int to) {
        if (status(u) < to) u.put("process_status", String.valueOf(to));
    }

    private static JsonObject withUser(JsonObject o, Map<String, String> u) {
        if (u == null) return fail("User not found");
        JsonObject j = new JsonObject();
        for (String k : USER_KEYS) j.addProperty(k, u.get(k));
        JsonArray a = new JsonArray();
        a.add(j);
        o.add("data", a);
        return o;
    }

    // ---- catalogue ----

    /** All states (stateId null), or the cities of one state. */
    private JsonArray states(String stateId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("states")) {
            JsonObject s = e.getAsJsonObject();
            if (stateId == null) {
                JsonObject j = new JsonObject();
                j.add("state_id", s.get("state_id"));
                j.add("state_name", s.get("state_name"));
                out.add(j);
            } else if (s.get("state_id").getAsString().equals(stateId)) {
                out.addAll(s.getAsJsonArray("cities").deepCopy());
            }
        }
        return out;
    }

    private JsonObject pkg(String id) {
        for (JsonElement e : data.getAsJsonArray("packages"))
            if (e.getAsJsonObject().get("loan_package_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject insuranceById(String id) {
        for (JsonElement e : data.getAsJsonArray("insurances"))
            if (e.getAsJsonObject().get("insurance_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Packages (all, or one) with their insurance and the user's latest request for each. */
    private JsonArray packages(String userId, String onlyId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("packages")) {
            JsonObject j = e.getAsJsonObject().deepCopy();
            String id = j.get("loan_package_id").getAsString();
            if (onlyId != null && !onlyId.equals(id)) continue;
            JsonObject ins = insuranceById(j.get("insurance_id").getAsString());
            j.add("insurance_name", ins.get("name"));
            j.add("insurance_description", ins.get("description"));
            j.add("insurance_amount", ins.get("insurance_amount"));
            Map<String, String> r = latestRequest(userId, id);
            j.addProperty("eligibility_check_status", r == null ? "" : r.get("status"));
            j.addProperty("loan_request_id", r == null ? null : r.get("loan_request_id"));
            j.addProperty("loan_request_amount", r == null ? null : r.get("amount"));
            out.add(j);
        }
        return out;
    }

    private Map<String, String> latestRequest(String userId, String packageId) {
        Map<String, String> last = null;
        for (Map<String, String> r : requests.values())
            if (r.get("user_id").equals(userId) && r.get("loan_package_id").equals(packageId)) last = r;
        return last;
    }

    private JsonObject loanDetail(String userId, String packageId) {
        if (!users.containsKey(userId)) return fail("User not found");
        JsonArray list = packages(userId, packageId);
        if (list.size() == 0) return fail("Loan package not found");
        Map<String, String> r = latestRequest(userId, packageId);
        JsonObject o = ok();
        o.addProperty("loan_apply_status", r != null && Set.of("2", "3", "4").contains(r.get("status")) ? "1" : "0");
        o.add("loan_package_list", list);
        o.add("loan_package_detail", list.deepCopy());
        return o;
    }

    private JsonObject insurance(String amount) {
        Double a = number(amount);
        if (a == null) return fail("Please give a valid loan amount");
        for (JsonElement e : data.getAsJsonArray("insurances")) {
            JsonObject ins = e.getAsJsonObject();
            if (a >= ins.get("min_amount").getAsDouble() && a <= ins.get("max_amount").getAsDouble()) {
                JsonObject j = new JsonObject();
                for (String k : List.of("insurance_id", "name", "description", "insurance_amount")) j.add(k, ins.get(k));
                JsonArray arr = new JsonArray();
                arr.add(j);
                return listOf("insurance_detail", arr);
            }
        }
        return fail("No insurance available for this loan amount");
    }

    // ---- loan requests ----

    private JsonObject checkEligibility(Map<String, String> p) {
        String userId = p.get("user_id");
        if (!users.containsKey(userId)) return fail("User not found");
        JsonObject pk = pkg(p.get("loan_package_id"));
        if (pk == null) return fail("Loan package not found");
        Double amount = number(p.get("amount")), term = number(p.get("term"));
        double min = pk.get("amount").getAsDouble(), max = pk.get("max_amount").getAsDouble();
        if (amount == null || amount < min || amount > max)
            return fail("Loan amount must be between Rs." + pk.get("amount").getAsString() + " and Rs." + pk.get("max_amount").getAsString());
        if (term == null || term != Math.rint(term) || term < pk.get("term").getAsDouble() || term > pk.get("max_term").getAsDouble())
            return fail("Loan tenure must be between " + pk.get("term").getAsString() + " and " + pk.get("max_term").getAsString() + " months");
        for (Map<String, String> r : requests.values())
            if (r.get("user_id").equals(userId) && r.get("loan_package_id").equals(p.get("loan_package_id")) && OPEN.contains(r.get("status")))
                return fail("You already have an open request for this loan (" + r.get("ref_id") + ")");
        String id = String.valueOf(nextRequestId++);
        Map<String, String> r = new LinkedHashMap<>();
        r.put("loan_request_id", id);
        r.put("user_id", userId);
        r.put("loan_package_id", p.get("loan_package_id"));
        r.put("ref_id", "REF" + (100000 + Integer.parseInt(id)));
        r.put("amount", amount == Math.rint(amount) ? String.valueOf(amount.longValue()) : money(amount));
        r.put("term", String.valueOf(term.intValue()));
        r.put("status", "0");
        r.put("created_date", LocalDate.now().format(DATE));
        r.put("sanction_date", null);
        r.put("paid_installments", "0");
        r.put("remark", null);
        requests.put(id, r);
        return ok("Eligibility request submitted. Reference id " + r.get("ref_id"));
    }

    /** The user's requests whose status is in statuses (null: any), or a false flag with none. */
    private JsonObject loans(String userId, Set<String> statuses, String none) {
        JsonArray out = new JsonArray();
        for (Map<String, String> r : requests.values()) {
            if (!r.get("user_id").equals(userId) || (statuses != null && !statuses.contains(r.get("status")))) continue;
            JsonObject pk = pkg(r.get("loan_package_id"));
            JsonObject j = new JsonObject();
            j.addProperty("loan_request_id", r.get("loan_request_id"));
            j.add("name", pk.get("name"));
            j.add("interest", pk.get("interest"));
            for (String k : List.of("ref_id", "amount", "term", "created_date", "sanction_date", "status", "remark")) j.addProperty(k, r.get(k));
            out.add(j);
        }
        return out.size() == 0 ? fail(none) : listOf("data", out);
    }

    private JsonObject requestedDetail(String userId, String requestId) {
        Map<String, String> r = requests.get(requestId);
        if (r == null || !r.get("user_id").equals(userId)) return fail("Loan request not found");
        JsonObject pk = pkg(r.get("loan_package_id"));
        double principal = 0, interest = 0;
        List<double[]> rows = schedule(r);
        if (rows != null) for (double[] row : rows) if (row[3] == 1) { principal += row[0]; interest += row[1]; }
        JsonObject j = new JsonObject();
        j.add("name", pk.get("name"));
        j.add("description", pk.get("description"));
        j.add("interest", pk.get("interest"));
        for (String k : List.of("loan_request_id", "ref_id", "amount", "term", "created_date", "sanction_date", "status", "remark"))
            j.addProperty(k, r.get(k));
        j.addProperty("total_paid_principal_amount", round2(principal));
        j.addProperty("total_paid_interest", round2(interest));
        j.addProperty("total_paid_amount", round2(principal + interest));
        JsonArray a = new JsonArray();
        a.add(j);
        return listOf("data", a);
    }

    private JsonObject applyLoan(Map<String, String> p) {
        Map<String, String> r = requests.get(p.get("loan_request_id"));
        if (r == null || !r.get("user_id").equals(p.get("user_id"))) return fail("Loan request not found");
        if (!"1".equals(r.get("status"))) return fail("This loan request is not approved for applying (status " + r.get("status") + ")");
        String ref = p.get("transaction_ref");
        if (ref == null || ref.isBlank()) return fail("Please enter the transaction reference of your insurance payment");
        String ins = p.get("insurance_id");
        if (ins != null && !ins.isEmpty() && insuranceById(ins) == null) return fail("Unknown insurance");
        r.put("insurance_id", ins);
        r.put("transaction_ref", ref.trim());
        r.put("status", "2");
        return ok("Applied for loan " + r.get("ref_id"));
    }

    /** Rows of {principal, interest, installment, paid(1/0), dueEpochDay}, or null without a sanction date. */
    private List<double[]> schedule(Map<String, String> r) {
        String sanction = r.get("sanction_date");
        if (sanction == null || sanction.isEmpty()) return null;
        LocalDate start = LocalDate.parse(sanction, DATE);
        double p = Double.parseDouble(r.get("amount"));
        int n = (int) Double.parseDouble(r.get("term"));
        double rate = pkg(r.get("loan_package_id")).get("interest").getAsDouble() / 1200;
        double emi = round2(rate == 0 ? p / n : p * rate * Math.pow(1 + rate, n) / (Math.pow(1 + rate, n) - 1));
        Double seeded = number(r.get("paid_installments"));
        int paid = "4".equals(r.get("status")) ? n : Math.min(n, seeded == null ? 0 : seeded.intValue());
        List<double[]> rows = new ArrayList<>();
        double balance = p;
        for (int k = 1; k <= n; k++) {
            double interest = round2(balance * rate);
            double principal = k == n ? round2(balance) : round2(emi - interest);
            balance = round2(balance - principal);
            rows.add(new double[] {principal, interest, round2(principal + interest), k <= paid ? 1 : 0, start.plusMonths(k).toEpochDay()});
        }
        return rows;
    }

    private JsonObject emiDetail(String requestId) {
        Map<String, String> r = requests.get(requestId);
        if (r == null) return fail("Loan request not found");
        List<double[]> rows = schedule(r);
        if (rows == null) return fail("This loan has not been sanctioned yet");
        JsonArray out = new JsonArray();
        for (int k = 0; k < rows.size(); k++) {
            double[] row = rows.get(k);
            String due = LocalDate.ofEpochDay((long) row[4]).format(DATE);
            JsonObject j = new JsonObject();
            j.addProperty("emi_payment_id", String.valueOf(Integer.parseInt(requestId) * 1000 + k + 1));
            j.addProperty("loan_request_id", requestId);
            j.addProperty("emi_serial", String.valueOf(k + 1));
            j.addProperty("installment", money(row[2]));
            j.addProperty("principal_amount", money(row[0]));
            j.addProperty("interest", money(row[1]));
            j.addProperty("installment_amount", money(row[2]));
            j.addProperty("due_date", due);
            j.addProperty("paid_date", row[3] == 1 ? due : null);
            j.addProperty("status", row[3] == 1 ? "1" : "0");
            j.addProperty("created_date", r.get("sanction_date"));
            out.add(j);
        }
        JsonObject o = listOf("data", out);
        o.addProperty("emi_amount", money(rows.get(0)[2]));
        o.addProperty("first_emi_date", out.get(0).getAsJsonObject().get("due_date").getAsString());
        return o;
    }

    private JsonObject drCr(String userId) {
        if (!users.containsKey(userId)) return fail("User not found");
        double debit = 0, credit = 0;
        for (Map<String, String> r : requests.values()) {
            if (!r.get("user_id").equals(userId) || !Set.of("3", "4").contains(r.get("status"))) continue;
            List<double[]> rows = schedule(r);
            if (rows != null) for (double[] row : rows) if (row[3] == 1) credit += row[2]; else debit += row[2];
        }
        JsonObject o = ok();
        o.addProperty("debit_amount", money(debit));
        o.addProperty("credit_amount", money(credit));
        return o;
    }

    private boolean knownImage(String path) {
        if (path.isEmpty()) return false;
        synchronized (this) {
            for (Map<String, String> u : users.values()) if (path.equals(u.get("image"))) return true;
        }
        for (JsonElement e : data.getAsJsonArray("packages")) {
            JsonElement icon = e.getAsJsonObject().get("loan_icon");
            if (icon != null && !icon.isJsonNull() && path.equals(icon.getAsString())) return true;
        }
        return false;
    }

    // ---- helpers ----

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("responce", true);
        return o;
    }

    private static JsonObject ok(String message) {
        JsonObject o = ok();
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("responce", false);
        o.addProperty("error", error);
        return o;
    }

    private static JsonObject listOf(String key, JsonArray items) {
        if (items.size() == 0) return fail("No records found");
        JsonObject o = ok();
        o.add(key, items);
        return o;
    }

    private static String missing(Map<String, String> p, List<String> keys) {
        for (String k : keys) if (p.get(k) == null || p.get(k).isBlank()) return k;
        return null;
    }

    private static Double number(String s) {
        try { return s == null ? null : Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    private static double round2(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    private static String money(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private static Map<String, String> copy(Map<String, String> m) { return m == null ? null : new LinkedHashMap<>(m); }

    private static Map<String, String> form(String query, byte[] body) {
        Map<String, String> out = new HashMap<>();
        for (String src : new String[] {query, new String(body, StandardCharsets.UTF_8)}) {
            if (src == null || src.isEmpty()) continue;
            for (String pair : src.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    /** Parts of a multipart/form-data body by name; text parts have a null file name. */
    private static Map<String, Upload> multipart(byte[] body, String boundary) {
        Map<String, Upload> out = new HashMap<>();
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) out.put(name.group(1), new Upload(file.find() ? file.group(1) : null, Arrays.copyOfRange(b, headEnd + 4, next)));
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static JsonObject readJson(Path path) throws IOException {
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) { return GSON.fromJson(in, JsonObject.class); }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : o.keySet()) out.put(k, o.get(k).isJsonNull() ? null : o.get(k).getAsString());
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
