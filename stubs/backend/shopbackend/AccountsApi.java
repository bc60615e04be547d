package shopbackend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The customer accounts of the backend replacement (registered by ShopBackend.start), kept in memory:
 *
 * Account API, https://commerce.shop-api.example/commerceapi/v1/front/customer/{webzineId}/...
 * - POST login/ {email, password} -> {token, customer}; a wrong pair: 401, error 2101
 * - POST register/ {email, password, first_name?, last_name?, phone?, shipping_address?, billing_address?}
 *   -> {token, customer}; an e-mail already used: 409, error 2102
 * - POST password/forgot/ {email} -> {} (the reset link of the e-mail: getCustomerId(email) + getResetToken(email))
 * - POST password/reset/ {user_id, token, password} -> {}; a wrong or used link: 400, error 2103
 * With "Authorization: JWT <token>" of the customer {userId} (else 401, error 1401):
 * - PATCH {userId}/ {first_name, last_name, email, phone, birthday, default_address} (the ones sent) -> customer
 * - POST {userId}/password/ {old_password, new_password} -> {}; a wrong current password: 400, error 2104
 * - POST {userId}/logout/ -> {} (the token is forgotten)
 * - POST {userId}/addresses/ {address} -> customer (the new address is the default one)
 * - DELETE {userId}/addresses/{addressId}/ -> customer
 * - GET {userId}/cards/ -> {cards: [source...], default_source}; POST {source_id, card} saves a card source (the new
 *   default one); PATCH {default_source}; DELETE {userId}/cards/{sourceId}/
 * A customer: {id, email, first_name, last_name, phone, birthday (yyyy-MM-dd), addresses: [...], default_address}.
 * Passwords have at least 8 characters. The customer's orders are the commerce API's (checkout/{w}/orders/{userId}/).
 */
public class AccountsApi {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final Object LOCK = new Object();
	private static final int MIN_PASSWORD_LENGTH = 8;
	private static final SecureRandom RANDOM = new SecureRandom();

	private static class Customer {
		String id;
		String email;
		String passwordHash;
		String firstName = "";
		String lastName = "";
		String phone = "";
		String birthday = "";
		final List<ObjectNode> addresses = new ArrayList<>();
		String defaultAddress = "";
		final List<ObjectNode> cards = new ArrayList<>();
		String defaultSource = "";
	}

	private static final Map<String, Customer> customers = new LinkedHashMap<>();
	// the customer id of each login token, and of each password reset token
	private static final Map<String, String> tokens = new HashMap<>();
	private static final Map<String, String> resetTokens = new HashMap<>();
	private static int nextCustomerId;
	private static int nextAddressId;

	private static class ApiError extends Exception {
		final int httpCode;
		final ObjectNode body = JSON.createObjectNode();

		ApiError(int httpCode, int errorCode, String languageVar, String description) {
			super(description);
			this.httpCode = httpCode;
			body.put("error_code", errorCode);
			body.put("error_language_var", languageVar);
			body.put("error_description", description);
		}
	}

	// Serves the account API on this server, with no customer yet
	public static void register(HttpServer server) {
		synchronized (LOCK) {
			customers.clear();
			tokens.clear();
			resetTokens.clear();
			nextCustomerId = 701;
			nextAddressId = 1;
		}
		server.createContext("/commerceapi/v1/front/customer/", AccountsApi::handle);
	}

	// The id of the customer of this e-mail, null when none (the reset link of the e-mail holds it)
	public static String getCustomerId(String email) {
		synchronized (LOCK) {
			Customer customer = customerByEmail(email);
			return customer != null ? customer.id : null;
		}
	}

	// The token of the reset link sent to this e-mail by the last forgotten-password request, null when none
	public static String getResetToken(String email) {
		synchronized (LOCK) {
			Customer customer = customerByEmail(email);
			for (Map.Entry<String, String> reset : resetTokens.entrySet()) {
				if (customer != null && reset.getValue().equals(customer.id)) {
					return reset.getKey();
				}
			}
			return null;
		}
	}

	// The address of this id of the customer, null when none (an order of the customer points at it by its id)
	public static JsonNode getAddress(String customerId, String addressId) {
		synchronized (LOCK) {
			Customer customer = customers.get(customerId);
			if (customer != null) {
				for (ObjectNode address : customer.addresses) {
					if (address.get("id").asText().equals(addressId)) {
						return address.deepCopy();
					}
				}
			}
			return null;
		}
	}

	// The customer's e-mail, "" when no such customer (a customer's order keeps it)
	public static String getEmail(String customerId) {
		synchronized (LOCK) {
			Customer customer = customers.get(customerId);
			return customer != null ? customer.email : "";
		}
	}

	// The id of the customer's default address, "" when none
	public static String getDefaultAddressId(String customerId) {
		synchronized (LOCK) {
			Customer customer = customers.get(customerId);
			return customer != null ? customer.defaultAddress : "";
		}
	}

	////////////////////////////////////////////////////////////////////
	// ========== ROUTES ==========
	////////////////////////////////////////////////////////////////////

	private static void handle(HttpExchange exchange) throws IOException {
		int code;
		JsonNode answer;
		try {
			String method = exchange.getRequestMethod();
			String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
			if (override != null) {
				method = override.toUpperCase(Locale.ROOT);
			}
			JsonNode body;
			try (InputStream in = exchange.getRequestBody()) {
				byte[] bytes = in.readAllBytes();
				body = bytes.length > 0 ? JSON.readTree(bytes) : JSON.createObjectNode();
			}
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			String token = authorization != null && authorization.startsWith("JWT ") ? authorization.substring(4).trim() : null;
			synchronized (LOCK) {
				answer = route(method, exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/"),
						query(exchange.getRequestURI().getRawQuery()), body, token);
			}
			code = 200;
		} catch (ApiError e) {
			code = e.httpCode;
			answer = e.body;
		} catch (IOException e) {
			code = 400;
			answer = new ApiError(400, 1002, "", "Not JSON: " + e.getMessage()).body;
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			answer = new ApiError(500, 1000, "", String.valueOf(e)).body;
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JsonNode route(String method, String[] path, Map<String, String> query, JsonNode body, String token) throws ApiError {
		// commerceapi/v1/front/customer/{w}/...
		if (path.length >= 6 && path[0].equals("commerceapi")) {
			String[] rest = Arrays.copyOfRange(path, 5, path.length);
			String route = method + " " + String.join("/", rest);
			switch (route) {
				case "POST login":
					return login(body);
				case "POST register":
					return registerCustomer(body);
				case "POST password/forgot":
					return forgotPassword(body);
				case "POST password/reset":
					return resetPassword(body);
			}
			Customer customer = authorized(rest[0], token);
			String action = method + " " + String.join("/", Arrays.copyOfRange(rest, 1, rest.length)).replaceAll("/[^/]+$", "/*");
			if (rest.length == 1 && method.equals("PATCH")) {
				return updateCustomer(customer, body);
			}
			switch (action) {
				case "POST password":
					return changePassword(customer, body);
				case "POST logout":
					tokens.remove(token);
					return JSON.createObjectNode();
				case "POST addresses":
					return addAddress(customer, body);
				case "DELETE addresses/*":
					return deleteAddress(customer, rest[2]);
				case "GET cards":
					return cardsJson(customer);
				case "POST cards":
					return addCard(customer, body);
				case "PATCH cards":
					return setDefaultCard(customer, body.path("default_source").asText(""));
				case "DELETE cards/*":
					return deleteCard(customer, rest[2]);
			}
		}
		throw new ApiError(404, 1001, "", "Not found: " + method + " /" + String.join("/", path));
	}

	////////////////////////////////////////////////////////////////////
	// ========== ACCOUNTS ==========
	////////////////////////////////////////////////////////////////////

	private static ObjectNode login(JsonNode body) throws ApiError {
		Customer customer = customerByEmail(body.path("email").asText(""));
		if (customer == null || !customer.passwordHash.equals(hash(body.path("password").asText("")))) {
			throw new ApiError(401, 2101, "shop_login_error_credentials", "Wrong e-mail or password");
		}
		return session(customer);
	}

	private static ObjectNode registerCustomer(JsonNode body) throws ApiError {
		String email = body.path("email").asText("").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,10}")) {
			throw new ApiError(400, 1002, "shop_invalid_email_error", "Invalid e-mail " + email);
		}
		if (customerByEmail(email) != null) {
			throw new ApiError(409, 2102, "shop_login_error_email_taken", "An account exists with " + email);
		}
		Customer customer = new Customer();
		customer.email = email;
		customer.passwordHash = hash(checkPassword(body.path("password").asText("")));
		customer.firstName = body.path("first_name").asText("");
		customer.lastName = body.path("last_name").asText("");
		customer.phone = body.path("phone").asText("");
		for (String key : new String[] {"billing_address", "shipping_address"}) {
			if (body.path(key).isObject() && body.path(key).size() > 0) {
				addAddress(customer, body.get(key));
			}
		}
		customer.id = String.valueOf(nextCustomerId++);
		customers.put(customer.id, customer);
		return session(customer);
	}

	// A new token of the customer: {token, customer}
	private static ObjectNode session(Customer customer) {
		String token = randomToken();
		tokens.put(token, customer.id);
		ObjectNode answer = JSON.createObjectNode();
		answer.put("token", token);
		answer.set("customer", customerJson(customer));
		return answer;
	}

	// The e-mail with the reset link is "sent" when an account has this e-mail; the answer is the same otherwise
	private static ObjectNode forgotPassword(JsonNode body) {
		Customer customer = customerByEmail(body.path("email").asText(""));
		if (customer != null) {
			resetTokens.values().remove(customer.id);
			resetTokens.put(randomToken(), customer.id);
		}
		return JSON.createObjectNode();
	}

	// The link's token sets the new password once; the customer's sessions end
	private static ObjectNode resetPassword(JsonNode body) throws ApiError {
		String userId = resetTokens.get(body.path("token").asText(""));
		if (userId == null || !userId.equals(body.path("user_id").asText(""))) {
			throw new ApiError(400, 2103, "shop_reset_password_error_link", "Invalid reset link");
		}
		Customer customer = customers.get(userId);
		customer.passwordHash = hash(checkPassword(body.path("password").asText("")));
		resetTokens.values().remove(userId);
		tokens.values().removeIf(id -> id.equals(userId));
		return JSON.createObjectNode();
	}

	private static ObjectNode changePassword(Customer customer, JsonNode body) throws ApiError {
		if (!customer.passwordHash.equals(hash(body.path("old_password").asText("")))) {
			throw new ApiError(400, 2104, "shop_change_password_error_current", "Wrong current password");
		}
		customer.passwordHash = hash(checkPassword(body.path("new_password").asText("")));
		return JSON.createObjectNode();
	}

	private static ObjectNode updateCustomer(Customer customer, JsonNode body) throws ApiError {
		if (body.has("email")) {
			String email = body.get("email").asText("").trim();
			Customer other = customerByEmail(email);
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,10}")) {
				throw new ApiError(400, 1002, "shop_invalid_email_error", "Invalid e-mail " + email);
			}
			if (other != null && other != customer) {
				throw new ApiError(409, 2102, "shop_login_error_email_taken", "An account exists with " + email);
			}
			customer.email = email;
		}
		if (body.has("default_address")) {
			String addressId = body.get("default_address").asText("");
			address(customer, addressId);
			customer.defaultAddress = addressId;
		}
		customer.firstName = body.path("first_name").asText(customer.firstName);
		customer.lastName = body.path("last_name").asText(customer.lastName);
		customer.phone = body.path("phone").asText(customer.phone);
		customer.birthday = body.path("birthday").asText(customer.birthday);
		return customerJson(customer);
	}

	// The address, with a new id, becomes the default one
	private static ObjectNode addAddress(Customer customer, JsonNode body) throws ApiError {
		ObjectNode address = body.deepCopy();
		for (String key : new String[] {"first_name", "last_name", "street", "zipcode", "city", "country"}) {
			if (address.path(key).asText("").trim().isEmpty()) {
				throw new ApiError(400, 1002, "shop_error_field_required", "Missing " + key);
			}
		}
		address.put("id", "addr_" + nextAddressId++);
		customer.addresses.add(address);
		customer.defaultAddress = address.get("id").asText();
		return customerJson(customer);
	}

	// The default address deleted, the first one left is the default one
	private static ObjectNode deleteAddress(Customer customer, String addressId) throws ApiError {
		customer.addresses.remove(address(customer, addressId));
		if (customer.defaultAddress.equals(addressId)) {
			customer.defaultAddress = customer.addresses.isEmpty() ? "" : customer.addresses.get(0).get("id").asText();
		}
		return customerJson(customer);
	}

	private static ObjectNode address(Customer customer, String addressId) throws ApiError {
		for (ObjectNode address : customer.addresses) {
			if (address.get("id").asText().equals(addressId)) {
				return address;
			}
		}
		throw new ApiError(404, 1001, "", "No address " + addressId);
	}

	private static ObjectNode customerJson(Customer customer) {
		ObjectNode json = JSON.createObjectNode();
		json.put("id", customer.id);
		json.put("email", customer.email);
		json.put("first_name", customer.firstName);
		json.put("last_name", customer.lastName);
		json.put("phone", customer.phone);
		json.put("birthday", customer.birthday);
		ArrayNode addresses = json.putArray("addresses");
		customer.addresses.forEach(addresses::add);
		json.put("default_address", customer.defaultAddress);
		return json;
	}

	////////////////////////////////////////////////////////////////////
	// ========== SAVED CARDS ==========
	////////////////////////////////////////////////////////////////////

	// A card source, as Stripe would tell it to the server, becomes the default one
	private static ObjectNode addCard(Customer customer, JsonNode body) throws ApiError {
		String sourceId = body.path("source_id").asText("");
		JsonNode card = body.path("card");
		if (!sourceId.startsWith("src_") || card.path("last4").asText("").length() != 4) {
			throw new ApiError(400, 1002, "", "Invalid source " + sourceId);
		}
		for (ObjectNode source : customer.cards) {
			if (source.get("id").asText().equals(sourceId)) {
				return setDefaultCard(customer, sourceId);
			}
		}
		ObjectNode source = JSON.createObjectNode();
		source.put("id", sourceId);
		ObjectNode savedCard = source.putObject("card");
		savedCard.put("brand", card.path("brand").asText(""));
		savedCard.put("last4", card.get("last4").asText());
		savedCard.put("exp_month", card.path("exp_month").asInt());
		savedCard.put("exp_year", card.path("exp_year").asInt());
		customer.cards.add(source);
		customer.defaultSource = sourceId;
		return cardsJson(customer);
	}

	private static ObjectNode setDefaultCard(Customer customer, String sourceId) throws ApiError {
		card(customer, sourceId);
		customer.defaultSource = sourceId;
		return cardsJson(customer);
	}

	// The default card deleted, the first one left is the default one
	private static ObjectNode deleteCard(Customer customer, String sourceId) throws ApiError {
		customer.cards.remove(card(customer, sourceId));
		if (customer.defaultSource.equals(sourceId)) {
			customer.defaultSource = customer.cards.isEmpty() ? "" : customer.cards.get(0).get("id").asText();
		}
		return cardsJson(customer);
	}

	private static ObjectNode card(Customer customer, String sourceId) throws ApiError {
		for (ObjectNode source : customer.cards) {
			if (source.get("id").asText().equals(sourceId)) {
				return source;
			}
		}
		throw new ApiError(404, 1001, "", "No card " + sourceId);
	}

	private static ObjectNode cardsJson(Customer customer) {
		ObjectNode json = JSON.createObjectNode();
		ArrayNode cards = json.putArray("cards");
		customer.cards.forEach(cards::add);
		json.put("customer", "cus_" + customer.id);
		json.put("default_source", customer.defaultSource);
		return json;
	}

	////////////////////////////////////////////////////////////////////
	// ========== HELPERS ==========
	////////////////////////////////////////////////////////////////////

	// The customer of this id when the token is one of its sessions
	private static Customer authorized(String userId, String token) throws ApiError {
		Customer customer = userId != null ? customers.get(userId) : null;
		if (customer == null || token == null || !userId.equals(tokens.get(token))) {
			throw new ApiError(401, 1401, "", "Not logged in as customer " + userId);
		}
		return customer;
	}

	private static Customer customerByEmail(String email) {
		for (Customer customer : customers.values()) {
			if (customer.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
				return customer;
			}
		}
		return null;
	}

	private static String checkPassword(String password) throws ApiError {
		if (password.length() < MIN_PASSWORD_LENGTH) {
			throw new ApiError(400, 1002, "", "A password has at least " + MIN_PASSWORD_LENGTH + " characters");
		}
		return password;
	}

	private static String hash(String password) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String randomToken() {
		byte[] bytes = new byte[24];
		RANDOM.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	// The params of a query string, the first value of each, url-decoded
	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					params.putIfAbsent(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}
}
