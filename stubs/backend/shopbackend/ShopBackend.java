/*
 * Serves a JSON commerce API over the JDK HttpServer: handle reads the body, lets an
 * X-HTTP-Method-Override header replace the method, and calls route while holding LOCK, so
 * requests on the root context are handled one at a time over the shared static maps of products,
 * variants, bags and orders. route tries each path pattern through match, which needs the same
 * number of segments and yields the url-decoded * segments, and answers 404 when no pattern fits.
 * Handlers throw ApiError for expected failures, which handle turns into its HTTP code and error
 * JSON body, while any other exception becomes a 500. Each start runs loadCatalog, which rereads
 * catalog.json and empties bags and orders and resets the id counters. orderJson recomputes an
 * order's totals from the catalog each time it builds the order.
 */
package shopbackend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The replacement of the shop's backend for this project: the shop's servers can't be had, so this small program
 * serves, on 127.0.0.1, the commerce API the app calls (store infos, catalog lists and search, product variants,
 * options, the widgets' aggregate request, bags, orders with their totals, shipping methods and promo codes,
 * payments, regions), the product pictures (plain generated PNG placeholders, and their sizes) and the focal-point
 * images. The catalog and the shop's settings come from catalog.json beside it; bags and orders are kept in memory.
 * Payments: card (Stripe), PayPal and Google Pay are billing, so they answer unpaid, and only a test's own call of
 * setPaid(orderId) marks such an order paid. The sandbox method, which marks the order paid, is offered only after a
 * test's own call of setSandboxMode(true) (stop() turns it off).
 *
 * The app reaches it when the system property shop.backend holds its address (e.g. http://127.0.0.1:8765):
 * GBNetworkManager then points the backend hosts at it.
 * Run: main(port, default 8765); tests: start(port) (0 = a free port; returns the port) and stop().
 */
public class ShopBackend {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final String IMAGES_BASE = "https://images.api.example/commerce/media/";
	private static final String PAYMENT_PAGES_BASE = "https://commerce.shop-api.example/commerceapi/v1/front/payment/";
	private static final int DEFAULT_PER_PAGE = 20;
	// Image widths of the sizes small, medium, large, xlarge, original
	private static final int[] IMAGE_WIDTHS = {240, 480, 720, 960, 1200};

	private static final Object LOCK = new Object();
	private static HttpServer server;
	private static ExecutorService executor;
	private static boolean sandboxMode;

	// The catalog and the shop's settings (catalog.json)
	private static JsonNode data;
	private static final Map<Integer, JsonNode> products = new LinkedHashMap<>();
	private static final Map<Integer, JsonNode> variants = new LinkedHashMap<>();
	private static final Map<Integer, JsonNode> productOfVariant = new HashMap<>();

	// Bags by id, and the bag id of each device (udid) or customer ("user:" + id)
	private static final Map<Integer, Bag> bags = new HashMap<>();
	private static final Map<String, Integer> bagIdByOwner = new HashMap<>();
	private static final Map<Integer, Order> orders = new LinkedHashMap<>();
	private static int nextBagId;
	private static int nextOrderId;
	private static int nextOrderNum;
	private static final Map<String, byte[]> pngCache = new HashMap<>();

	private static class Bag {
		int id;
		String uuid;
		String userId;
		// quantity by variant id, in the order of adding
		final Map<Integer, Integer> items = new LinkedHashMap<>();
		final Map<Integer, String> addedAt = new HashMap<>();
		final Map<Integer, String> updatedAt = new HashMap<>();
	}

	private static class Order {
		int id;
		int bagId;
		String userId = "";
		String origin = "";
		String status = "PENDING";
		String createdAt;
		String orderNum = "";
		// quantity by variant id
		final Map<Integer, Integer> items = new LinkedHashMap<>();
		String promoCode = "";
		int shippingMethod = -1;
		boolean acceptTerms;
		boolean shippingDiffersFromBilling;
		JsonNode shippingAddress;
		JsonNode billingAddress;
		String shippingAddressId = "";
		String billingAddressId = "";
		String email = "";
		String firstName = "";
		String lastName = "";
		String company = "";
		String vatNumber = "";
		String phone = "";
	}

	// An answer: an HTTP code and a JSON object body (or other bytes)
	private static class Answer {
		final int code;
		final byte[] body;
		final String contentType;

		Answer(int code, JsonNode json) {
			this(code, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		}

		Answer(int code, byte[] body, String contentType) {
			this.code = code;
			this.body = body;
			this.contentType = contentType;
		}
	}

	private static class ApiError extends Exception {
		final int httpCode;
		final ObjectNode body;

		ApiError(int httpCode, int errorCode, String languageVar, String description) {
			super(description);
			this.httpCode = httpCode;
			body = JSON.createObjectNode();
			body.put("error_code", errorCode);
			body.put("error_language_var", languageVar);
			body.put("error_description", description);
			body.putArray("error_ids");
		}
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Shop backend replacement on http://127.0.0.1:" + port + " (set -Dshop.backend=http://127.0.0.1:" + port + " for the app)");
	}

	// Starts the server on this port (0: a free one) with the catalog and no bag nor order; returns the port
	public static int start(int port) throws IOException {
		synchronized (LOCK) {
			loadCatalog();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", ShopBackend::handle);
			AccountsApi.register(server);
			executor = Executors.newCachedThreadPool();
			server.setExecutor(executor);
			server.start();
			return server.getAddress().getPort();
		}
	}

	public static void stop() {
		synchronized (LOCK) {
			if (server != null) {
				server.stop(0);
				executor.shutdownNow();
				server = null;
			}
			sandboxMode = false;
		}
	}

	// A test's own call: turns the shop's sandbox mode on or off (on, the sandbox payment is offered and pays)
	public static void setSandboxMode(boolean on) {
		synchronized (LOCK) {
			sandboxMode = on;
		}
	}

	// The payment services offered: the sandbox one only in sandbox mode
	private static ObjectNode paymentServices() {
		ObjectNode services = data.get("payment_services").deepCopy();
		if (!sandboxMode) {
			ArrayNode offered = services.putArray("services");
			data.get("payment_services").get("services").forEach(service -> {
				if (!service.asText().equals("sandbox")) {
					offered.add(service);
				}
			});
		}
		return services;
	}

	// A test's own call: marks the order paid, as the billing of a card, PayPal or Google Pay payment would
	public static void setPaid(String orderId) {
		synchronized (LOCK) {
			Order order = orders.get(Integer.valueOf(orderId));
			if (order != null) {
				markPaid(order);
			}
		}
	}

	private static void loadCatalog() throws IOException {
		try (InputStream in = ShopBackend.class.getResourceAsStream("/catalog.json")) {
			data = JSON.readTree(in);
		}
		products.clear();
		variants.clear();
		productOfVariant.clear();
		for (JsonNode product : data.get("products")) {
			products.put(product.get("id").asInt(), product);
			for (JsonNode variant : product.get("variants")) {
				variants.put(variant.get("id").asInt(), variant);
				productOfVariant.put(variant.get("id").asInt(), product);
			}
		}
		bags.clear();
		bagIdByOwner.clear();
		orders.clear();
		nextBagId = 5001;
		nextOrderId = 9001;
		nextOrderNum = 1;
	}

	////////////////////////////////////////////////////////////////////
	// ========== ROUTES ==========
	////////////////////////////////////////////////////////////////////

	private static void handle(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			String method = exchange.getRequestMethod();
			String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
			if (override != null) {
				method = override.toUpperCase(Locale.ROOT);
			}
			byte[] body = readAll(exchange.getRequestBody());
			synchronized (LOCK) {
				answer = route(method, exchange.getRequestURI().getRawPath(), query(exchange.getRequestURI().getRawQuery()), body,
						"http://" + exchange.getRequestHeaders().getFirst("Host"));
			}
		} catch (ApiError e) {
			answer = new Answer(e.httpCode, e.body);
		} catch (Exception e) {
			e.printStackTrace();
			answer = new Answer(500, new ApiError(500, 1000, "", String.valueOf(e)).body);
		}
		exchange.getResponseHeaders().set("Content-Type", answer.contentType);
		exchange.sendResponseHeaders(answer.code, answer.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer.body);
		}
	}

	private static Answer route(String method, String path, Map<String, List<String>> query, byte[] body, String base) throws Exception {
		String[] m;
		// Store infos and product by slug
		if ((m = match(path, "commerceapi/v1/front/front_url/*")) != null && method.equals("GET")) {
			return ok(storeInfos(m[0]));
		}
		if ((m = match(path, "commerceapi/v1/front/front_url/*/item_by_slug/*")) != null && method.equals("GET")) {
			return ok(variantJson(defaultVariant(productBySlug(m[1]), null)));
		}
		if ((m = match(path, "commerceapi/v1/front/front_url/*/item_by_slug/*/variant/*")) != null && method.equals("GET")) {
			return ok(variantJson(variantOfProduct(productBySlug(m[1]), m[2])));
		}
		// Catalog lists, search, option values, aggregate
		if ((m = match(path, "commerceapi/v1/front/*/items")) != null && method.equals("GET")) {
			return ok(productList(query, base + path));
		}
		if ((m = match(path, "commerceapi/v1/front/*/options")) != null && method.equals("GET")) {
			return ok(optionValues(first(query, "option_names", "")));
		}
		if ((m = match(path, "commerceapi/v1/front/*/aggregate")) != null && method.equals("POST")) {
			return ok(aggregate(jsonBody(body)));
		}
		// Product variant and variant by options
		if ((m = match(path, "commerceapi/v1/front/*/items/*")) != null && method.equals("GET")) {
			JsonNode product = product(m[1]);
			return ok(variantJson(query.containsKey("option") ? variantByOptions(product, query.get("option")) : defaultVariant(product, null)));
		}
		if ((m = match(path, "commerceapi/v1/front/*/items/*/variant/*")) != null && method.equals("GET")) {
			return ok(variantJson(variantOfProduct(product(m[1]), m[2])));
		}
		// Bag, bag items, recovery of an order's bag
		if ((m = match(path, "commerceapi/v1/front/bag/*/bag/*")) != null && method.equals("GET")) {
			return ok(bagJson(bagOf(m[1], null)));
		}
		if ((m = match(path, "commerceapi/v1/front/bag/*/bag/*/*")) != null && method.equals("GET")) {
			return ok(bagJson(bagOf(m[1], m[2])));
		}
		if ((m = match(path, "commerceapi/v1/front/bag/*/item/*/*")) != null && (method.equals("PUT") || method.equals("PATCH"))) {
			return ok(changeBagItem(m[1], m[2], method.equals("PUT"), jsonBody(body)));
		}
		if ((m = match(path, "commerceapi/v1/front/bag/*/recover/*")) != null && method.equals("POST")) {
			return ok(recover(m[1], jsonBody(body)));
		}
		// Orders
		if ((m = match(path, "commerceapi/v1/front/checkout/*/order")) != null && method.equals("POST")) {
			return new Answer(201, createOrder(jsonBody(body)));
		}
		if ((m = match(path, "commerceapi/v1/front/checkout/*/order/*")) != null && method.equals("PATCH")) {
			return ok(patchOrder(order(m[1]), jsonBody(body)));
		}
		if ((m = match(path, "commerceapi/v1/front/checkout/*/order/*")) != null && method.equals("DELETE")) {
			return ok(deleteOrder(order(m[1])));
		}
		// Payments, and the pages the card and PayPal payments open
		if ((m = match(path, "commerceapi/v1/front/payment/*/order/*/*/*")) != null) {
			return payment(method, m[0], order(m[1]), m[2] + "/" + m[3], jsonBody(body), query);
		}
		// Payment methods, customer's orders
		if ((m = match(path, "commerceapi/v1/front/payment/*/availableServices")) != null && method.equals("GET")) {
			return ok(paymentServices());
		}
		if ((m = match(path, "commerceapi/v1/front/checkout/*/orders/*")) != null && method.equals("GET")) {
			return ok(customerOrders(m[1], query, base + path));
		}
		if ((m = match(path, "commerceapi/v1/front/checkout/*/orders/*/order/*")) != null && method.equals("GET")) {
			Order order = order(m[2]);
			if (!order.userId.equals(m[1])) {
				throw notFound("order " + m[2]);
			}
			return ok(orderJson(order));
		}
		// Regions of a country
		if ((m = match(path, "commerceapi/v1/geo/regions/*")) != null && method.equals("GET")) {
			return ok(regions(m[0]));
		}
		// Product pictures and their size
		if ((m = match(path, "commerce/media/*/*")) != null && method.equals("GET")) {
			return picture(m[0], m[1], query);
		}
		// Focal-point images
		if ((m = match(path, "focalpoint/image/v1/front/*/images/*/with_data")) != null && method.equals("GET")) {
			return focalPointImages(m[1]);
		}
		throw notFound(method + " " + path);
	}

	// The values of the * segments when the path is the pattern (trailing slash or not), else null
	private static String[] match(String path, String pattern) {
		String[] segments = path.replaceAll("^/+|/+$", "").split("/");
		String[] patternSegments = pattern.split("/");
		if (segments.length != patternSegments.length) {
			return null;
		}
		List<String> values = new ArrayList<>();
		for (int i = 0; i < segments.length; i++) {
			if (patternSegments[i].equals("*")) {
				values.add(decode(segments[i]));
			} else if (!patternSegments[i].equals(segments[i])) {
				return null;
			}
		}
		return values.toArray(new String[0]);
	}

	////////////////////////////////////////////////////////////////////
	// ========== STORE AND CATALOG ==========
	////////////////////////////////////////////////////////////////////

	private static ObjectNode storeInfos(String webzineId) {
		ObjectNode infos = data.get("store").deepCopy();
		infos.put("webzine_id", Integer.parseInt(webzineId));
		return infos;
	}

	private static JsonNode product(String id) throws ApiError {
		JsonNode product = isInt(id) ? products.get(Integer.parseInt(id)) : null;
		if (product == null) {
			throw notFound("product " + id);
		}
		return product;
	}

	private static JsonNode productBySlug(String slug) throws ApiError {
		for (JsonNode product : products.values()) {
			if (product.get("slug").asText().equals(slug)) {
				return product;
			}
		}
		throw notFound("product " + slug);
	}

	private static JsonNode variantOfProduct(JsonNode product, String variantId) throws ApiError {
		JsonNode variant = isInt(variantId) ? variants.get(Integer.parseInt(variantId)) : null;
		if (variant == null || productOfVariant.get(variant.get("id").asInt()) != product) {
			throw notFound("variant " + variantId);
		}
		return variant;
	}

	// The first variant in stock having these option values (name -> value; null: any), else the first having them
	private static JsonNode defaultVariant(JsonNode product, Map<String, String> values) {
		JsonNode found = null;
		for (JsonNode variant : product.get("variants")) {
			boolean matches = true;
			if (values != null) {
				for (Map.Entry<String, String> value : values.entrySet()) {
					matches &= value.getValue().equalsIgnoreCase(variant.path(value.getKey()).asText());
				}
			}
			if (matches && variant.get("stock").asInt() != 0) {
				return variant;
			}
			if (matches && found == null) {
				found = variant;
			}
		}
		return found;
	}

	// The variant having the most of the options asked ("optionId:value"), the one in stock first
	private static JsonNode variantByOptions(JsonNode product, List<String> options) {
		JsonNode best = null;
		int bestScore = -1;
		for (JsonNode variant : product.get("variants")) {
			int score = 0;
			for (String option : options) {
				int colon = option.indexOf(':');
				String name = optionName(option.substring(0, Math.max(colon, 0)));
				if (colon > 0 && name != null && option.substring(colon + 1).equals(variant.path(name).asText())) {
					score += 2;
				}
			}
			if (variant.get("stock").asInt() != 0) {
				score++;
			}
			if (score > bestScore) {
				best = variant;
				bestScore = score;
			}
		}
		return best;
	}

	private static JsonNode option(String name) {
		for (JsonNode option : data.get("options")) {
			if (option.get("name").asText().equals(name)) {
				return option;
			}
		}
		return null;
	}

	private static String optionName(String id) {
		for (JsonNode option : data.get("options")) {
			if (option.get("id").asText().equals(id)) {
				return option.get("name").asText();
			}
		}
		return null;
	}

	private static double variantPrice(JsonNode variant) {
		return variant.has("price") ? variant.get("price").asDouble() : productOfVariant.get(variant.get("id").asInt()).get("price").asDouble();
	}

	private static ObjectNode variantJson(JsonNode variant) {
		return variantJson(variant, true);
	}

	private static ObjectNode variantJson(JsonNode variant, boolean withProduct) {
		JsonNode product = productOfVariant.get(variant.get("id").asInt());
		ObjectNode json = JSON.createObjectNode();
		json.put("id", variant.get("id").asInt());
		json.put("price", variantPrice(variant));
		if (product.has("compare_at")) {
			json.put("compare_at", product.get("compare_at").asDouble());
		}
		json.put("weight", product.get("weight").asDouble());
		json.put("stock", variant.get("stock").asInt());
		json.put("position", indexOf(product.get("variants"), variant) + 1);
		json.put("sku", sku(product, variant));
		if (withProduct) {
			json.set("product", productJson(product));
		}
		json.set("media", mediaJson(product, variantSlide(product, variant)));
		ArrayNode optionValues = json.putArray("option_values");
		for (JsonNode name : product.get("options")) {
			JsonNode option = option(name.asText());
			ObjectNode selected = optionValues.addObject();
			selected.set("option", JSON.createObjectNode().put("id", option.get("id").asInt()).put("name", option.get("name").asText())
					.put("position", option.get("position").asInt()));
			selected.put("label", variant.get(name.asText()).asText());
		}
		return json;
	}

	private static String sku(JsonNode product, JsonNode variant) {
		StringBuilder sku = new StringBuilder(product.get("slug").asText().toUpperCase(Locale.ROOT));
		for (JsonNode name : product.get("options")) {
			sku.append('-').append(variant.get(name.asText()).asText().toUpperCase(Locale.ROOT));
		}
		return sku.toString();
	}

	// The slide showing the variant: the one of its colour, in the order the colours come
	private static int variantSlide(JsonNode product, JsonNode variant) {
		List<String> colours = optionValuesOf(product, "colour");
		int index = colours.indexOf(variant.path("colour").asText());
		return Math.max(index, 0) % product.get("images").asInt() + 1;
	}

	private static List<String> optionValuesOf(JsonNode product, String name) {
		List<String> values = new ArrayList<>();
		for (JsonNode variant : product.get("variants")) {
			String value = variant.path(name).asText();
			if (!value.isEmpty() && !values.contains(value)) {
				values.add(value);
			}
		}
		return values;
	}

	private static ObjectNode productJson(JsonNode product) {
		ObjectNode json = JSON.createObjectNode();
		int id = product.get("id").asInt();
		json.put("id", id);
		json.put("title", product.get("title").asText());
		json.put("summary", product.get("summary").asText());
		json.put("slug", product.get("slug").asText());
		json.put("highlight", product.path("highlight").asBoolean(false));
		json.put("pdf_name", "");
		json.put("pdf", "");
		json.set("collections", product.get("collections").deepCopy());
		json.set("tags", product.get("tags").deepCopy());
		ArrayNode options = json.putArray("options");
		for (JsonNode name : product.get("options")) {
			JsonNode option = option(name.asText());
			ObjectNode productOption = options.addObject();
			productOption.put("id", option.get("id").asInt());
			productOption.put("name", option.get("name").asText());
			productOption.put("position", option.get("position").asInt());
			ArrayNode values = productOption.putArray("values");
			optionValuesOf(product, name.asText()).forEach(values::add);
		}
		ArrayNode combinations = json.putArray("combinations");
		for (JsonNode variant : product.get("variants")) {
			ObjectNode combination = combinations.addObject();
			combination.put("price", variantPrice(variant));
			combination.put("stock", variant.get("stock").asInt());
			for (JsonNode name : product.get("options")) {
				combination.put(option(name.asText()).get("id").asText(), variant.get(name.asText()).asText());
			}
		}
		json.put("show_similar_products", product.get("similar").size() > 0);
		ArrayNode similars = json.putArray("similar_products");
		for (JsonNode similarId : product.get("similar")) {
			JsonNode similar = products.get(similarId.asInt());
			JsonNode variant = defaultVariant(similar, null);
			ObjectNode item = similars.addObject();
			item.put("id", similar.get("id").asInt());
			item.put("title", similar.get("title").asText());
			item.put("variant_id", variant.get("id").asInt());
			item.put("price", variantPrice(variant));
			item.put("compare_at", similar.path("compare_at").asDouble(-1));
			item.set("thumbnails", thumbnails(similar.get("id").asInt() * 10 + variantSlide(similar, variant)));
			item.put("slug", similar.get("slug").asText());
			item.set("collections", similar.get("collections").deepCopy());
		}
		ArrayNode slides = json.putArray("slides");
		for (int i = 1; i <= product.get("images").asInt(); i++) {
			slides.add(mediaJson(product, i));
		}
		ArrayNode description = json.putArray("description");
		description.addObject().put("type", "TEXT").put("content", product.get("description").asText());
		json.put("media", id * 10 + 1);
		return json;
	}

	private static ObjectNode mediaJson(JsonNode product, int slide) {
		int productId = product.get("id").asInt();
		int mediaId = productId * 10 + slide;
		ObjectNode media = JSON.createObjectNode();
		media.put("id", mediaId);
		media.put("content", "");
		media.put("media_type", "PHOTO");
		media.put("caption", product.get("title").asText());
		media.put("focal_point", "");
		media.put("extra_attribs", "");
		media.put("image_file", imageUrl(mediaId, IMAGE_WIDTHS[4], IMAGE_WIDTHS[4] * 4 / 3));
		media.put("product_id", productId);
		media.put("position", slide);
		media.set("thumbnails", thumbnails(mediaId));
		String date = product.get("added").asText() + "T09:00:00.000";
		media.put("created_at", date);
		media.put("created_by", "shop");
		media.put("updated_at", date);
		media.put("updated_by", "shop");
		return media;
	}

	// The urls of a picture in each format (square, portrait 3:4, landscape 4:3, originals 3:4) and size
	private static ObjectNode thumbnails(int mediaId) {
		ObjectNode thumbnails = JSON.createObjectNode();
		String[] formats = {"square", "portrait", "landscape", "originals"};
		int[][] ratios = {{1, 1}, {4, 3}, {3, 4}, {4, 3}};
		String[] sizes = {"small", "medium", "large", "xlarge", "original"};
		for (int f = 0; f < formats.length; f++) {
			ObjectNode urls = thumbnails.putObject(formats[f]);
			for (int s = 0; s < sizes.length; s++) {
				urls.put(sizes[s], imageUrl(mediaId, IMAGE_WIDTHS[s], IMAGE_WIDTHS[s] * ratios[f][0] / ratios[f][1]));
			}
		}
		return thumbnails;
	}

	private static String imageUrl(int mediaId, int width, int height) {
		return IMAGES_BASE + mediaId + "/" + width + "x" + height + ".png";
	}

	/**
	 * The lists and the search: the products matching the params (collection, tag, option, price_inf, price_sup,
	 * keyword), sorted (sort: last_added, price_asc, price_desc, title_asc, title_desc), a page of them (page, per_page)
	 * as their variants: the first one in stock having the options asked.
	 */
	private static ObjectNode productList(Map<String, List<String>> query, String url) {
		List<JsonNode> found = new ArrayList<>();
		Map<JsonNode, JsonNode> shownVariant = new HashMap<>();
		List<String> collections = values(query, "collection");
		List<String> tags = values(query, "tag");
		List<String> keywords = new ArrayList<>();
		for (String keyword : values(query, "keyword")) {
			for (String word : keyword.split("[\\s,]+")) {
				if (!word.isEmpty()) {
					keywords.add(word.toLowerCase(Locale.ROOT));
				}
			}
		}
		for (JsonNode product : products.values()) {
			if (!collections.isEmpty() && !intersects(product.get("collections"), collections)) {
				continue;
			}
			if (!tags.isEmpty() && !intersects(product.get("tags"), tags)) {
				continue;
			}
			Map<String, String> options = new LinkedHashMap<>();
			for (String option : values(query, "option")) {
				int colon = option.indexOf(':');
				String name = colon > 0 ? optionName(option.substring(0, colon)) : null;
				if (name != null) {
					options.put(name, option.substring(colon + 1));
				} else {
					for (JsonNode optionName : product.get("options")) {
						if (optionValuesOf(product, optionName.asText()).stream().anyMatch(v -> v.equalsIgnoreCase(option))) {
							options.put(optionName.asText(), option);
						}
					}
				}
			}
			JsonNode variant = defaultVariant(product, options);
			if (variant == null || (options.isEmpty() && !values(query, "option").isEmpty())) {
				continue;
			}
			double price = variantPrice(variant);
			if (query.containsKey("price_inf") && price < Double.parseDouble(first(query, "price_inf", "0"))) {
				continue;
			}
			if (query.containsKey("price_sup") && price > Double.parseDouble(first(query, "price_sup", "0"))) {
				continue;
			}
			if (!keywords.isEmpty() && !matchesKeywords(product, keywords)) {
				continue;
			}
			found.add(product);
			shownVariant.put(product, variant);
		}
		String sort = first(query, "sort", "last_added").toLowerCase(Locale.ROOT);
		Comparator<JsonNode> order;
		switch (sort) {
			case "price_asc":
				order = Comparator.comparingDouble(p -> variantPrice(shownVariant.get(p)));
				break;
			case "price_desc":
				order = Comparator.<JsonNode>comparingDouble(p -> variantPrice(shownVariant.get(p))).reversed();
				break;
			case "title_asc":
				order = Comparator.comparing(p -> p.get("title").asText());
				break;
			case "title_desc":
				order = Comparator.<JsonNode, String>comparing(p -> p.get("title").asText()).reversed();
				break;
			default:
				order = Comparator.<JsonNode, String>comparing(p -> p.get("added").asText()).reversed();
				break;
		}
		found.sort(order);
		int page = Integer.parseInt(first(query, "page", "1"));
		int perPage = Integer.parseInt(first(query, "per_page", String.valueOf(DEFAULT_PER_PAGE)));
		ObjectNode list = JSON.createObjectNode();
		ArrayNode results = list.putArray("results");
		for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
			results.add(variantJson(shownVariant.get(found.get(i))));
		}
		list.put("count", found.size());
		if (page * perPage < found.size()) {
			list.put("next", nextPageUrl(url, query, page + 1));
		}
		return list;
	}

	private static boolean matchesKeywords(JsonNode product, List<String> keywords) {
		StringBuilder text = new StringBuilder(product.get("title").asText()).append(' ').append(product.get("summary").asText());
		for (JsonNode tag : product.get("tags")) {
			text.append(' ').append(tag.asText());
		}
		for (JsonNode name : product.get("options")) {
			optionValuesOf(product, name.asText()).forEach(value -> text.append(' ').append(value));
		}
		String lower = text.toString().toLowerCase(Locale.ROOT);
		return keywords.stream().allMatch(lower::contains);
	}

	// The values of each option named in option_names (the names may come glued together)
	private static ObjectNode optionValues(String names) {
		ObjectNode results = JSON.createObjectNode();
		ObjectNode byName = results.putObject("results");
		for (JsonNode option : data.get("options")) {
			String name = option.get("name").asText();
			if (names.contains(name)) {
				TreeSet<String> values = new TreeSet<>();
				for (JsonNode product : products.values()) {
					values.addAll(optionValuesOf(product, name));
				}
				ArrayNode array = byName.putArray(name);
				values.forEach(array::add);
			}
		}
		return results;
	}

	// For each widget id, the products of its endpoint ("/items/?collection=...")
	private static ObjectNode aggregate(JsonNode body) {
		ObjectNode result = JSON.createObjectNode();
		Iterator<Map.Entry<String, JsonNode>> fields = body.fields();
		while (fields.hasNext()) {
			Map.Entry<String, JsonNode> field = fields.next();
			String endpoint = field.getValue().asText();
			int question = endpoint.indexOf('?');
			Map<String, List<String>> query = query(question >= 0 ? endpoint.substring(question + 1) : null);
			result.set(field.getKey(), productList(query, endpoint).get("results"));
		}
		return result;
	}

	private static ObjectNode regions(String countryCode) {
		ObjectNode result = JSON.createObjectNode();
		ArrayNode results = result.putArray("results");
		JsonNode regions = data.get("regions").get(countryCode.toUpperCase(Locale.ROOT));
		if (regions != null) {
			JsonNode country = data.get("countries").get(countryCode.toUpperCase(Locale.ROOT));
			for (JsonNode region : regions) {
				ObjectNode item = results.addObject();
				item.put("id", region.get(0).asText());
				item.put("country_code", countryCode.toUpperCase(Locale.ROOT));
				item.put("country_name", country.get(0).asText());
				item.put("region_code", region.get(0).asText());
				item.put("region_name", region.get(1).asText());
				item.put("continent", country.get(1).asText());
				item.put("zipcode", "");
				item.put("nb_regions", regions.size());
				item.put("region_type", "STATE");
			}
		}
		return result;
	}

	////////////////////////////////////////////////////////////////////
	// ========== BAGS ==========
	////////////////////////////////////////////////////////////////////

	// The bag of the device, or of the customer when there is one: a customer's first bag is the one of the device
	private static Bag bagOf(String udid, String userId) {
		String owner = userId != null ? "user:" + userId : udid;
		Integer bagId = bagIdByOwner.get(owner);
		if (bagId == null && userId != null) {
			bagId = bagIdByOwner.remove(udid);
		}
		Bag bag = bagId != null ? bags.get(bagId) : null;
		if (bag == null) {
			bag = new Bag();
			bag.id = nextBagId++;
			bags.put(bag.id, bag);
		}
		bag.uuid = udid;
		bag.userId = userId;
		bagIdByOwner.put(owner, bag.id);
		return bag;
	}

	private static Bag bag(String id) throws ApiError {
		Bag bag = isInt(id) ? bags.get(Integer.parseInt(id)) : null;
		if (bag == null) {
			throw notFound("bag " + id);
		}
		return bag;
	}

	// PUT adds the quantity, PATCH sets it; 0 removes the item. The item's id is its variant's id.
	private static ObjectNode changeBagItem(String bagId, String variantId, boolean add, JsonNode body) throws ApiError {
		Bag bag = bag(bagId);
		JsonNode variant = isInt(variantId) ? variants.get(Integer.parseInt(variantId)) : null;
		if (variant == null) {
			throw notFound("variant " + variantId);
		}
		int id = variant.get("id").asInt();
		int quantity = Integer.parseInt(body.path("quantity").asText("0").trim());
		int newQuantity = add ? bag.items.getOrDefault(id, 0) + quantity : quantity;
		int stock = variant.get("stock").asInt();
		if (add && stock != -1 && newQuantity > stock) {
			ApiError error = new ApiError(400, 2001, "commerce_product_no_stock", "Not enough stock for variant " + id);
			error.body.withArray("error_ids").add(String.valueOf(id));
			throw error;
		}
		String now = now();
		if (newQuantity <= 0) {
			bag.items.remove(id);
			ObjectNode removed = bagItemJson(bag, id, 0);
			bag.addedAt.remove(id);
			bag.updatedAt.remove(id);
			return removed;
		}
		bag.items.put(id, newQuantity);
		bag.addedAt.putIfAbsent(id, now);
		bag.updatedAt.put(id, now);
		return bagItemJson(bag, id, newQuantity);
	}

	private static ObjectNode bagJson(Bag bag) {
		ObjectNode json = JSON.createObjectNode();
		json.put("id", bag.id);
		json.put("commerce_id", "1");
		json.put("uuid", bag.uuid);
		if (bag.userId != null && isInt(bag.userId)) {
			json.put("user_id", Long.parseLong(bag.userId));
		}
		ArrayNode items = json.putArray("items");
		for (Map.Entry<Integer, Integer> item : bag.items.entrySet()) {
			items.add(bagItemJson(bag, item.getKey(), item.getValue()));
		}
		return json;
	}

	// real_qty: the quantity the stock allows
	private static ObjectNode bagItemJson(Bag bag, int variantId, int quantity) {
		JsonNode variant = variants.get(variantId);
		int stock = variant.get("stock").asInt();
		ObjectNode json = JSON.createObjectNode();
		json.put("id", variantId);
		json.put("quantity", quantity);
		json.put("real_qty", stock == -1 ? quantity : Math.min(quantity, stock));
		json.set("variant", variantJson(variant));
		json.put("commerce_id", 1);
		json.put("is_offline", false);
		json.put("created_at", bag.addedAt.getOrDefault(variantId, now()));
		json.put("updated_at", bag.updatedAt.getOrDefault(variantId, now()));
		return json;
	}

	// The items of an order not paid go back into the bag of the device
	private static ObjectNode recover(String orderId, JsonNode body) throws ApiError {
		Order order = order(orderId);
		if (!order.status.equals("PENDING")) {
			throw new ApiError(400, 1002, "", "Order " + orderId + " can't be recovered");
		}
		Bag bag = bagOf(body.path("uuid").asText(), null);
		bag.items.clear();
		String now = now();
		for (Map.Entry<Integer, Integer> item : order.items.entrySet()) {
			bag.items.put(item.getKey(), item.getValue());
			bag.addedAt.put(item.getKey(), now);
			bag.updatedAt.put(item.getKey(), now);
		}
		order.status = "RECOVERED";
		return bagJson(bag);
	}

	////////////////////////////////////////////////////////////////////
	// ========== ORDERS ==========
	////////////////////////////////////////////////////////////////////

	private static Order order(String id) throws ApiError {
		Order order = isInt(id) ? orders.get(Integer.parseInt(id)) : null;
		if (order == null) {
			throw notFound("order " + id);
		}
		return order;
	}

	/**
	 * An order of the bag's real quantities. An order of the same bag still open: error 3002 with its order_id
	 * (the app deletes it and asks again). Variants missing or short of stock: error 3001 with their ids.
	 */
	private static ObjectNode createOrder(JsonNode body) throws ApiError {
		Bag bag = bag(body.path("bag_id").asText());
		for (Order order : orders.values()) {
			if (order.bagId == bag.id && order.status.equals("PENDING")) {
				ApiError error = new ApiError(409, 3002, "", "An order of this bag is open");
				error.body.put("order_id", String.valueOf(order.id));
				throw error;
			}
		}
		Map<Integer, Integer> items = new LinkedHashMap<>();
		ApiError unavailable = new ApiError(400, 3001, "commerce_bag_alert_no_stock", "Products not available");
		for (JsonNode line : body.path("real_quantities")) {
			String variantId = line.path("variant_id").asText();
			int quantity = line.path("quantity").asInt();
			JsonNode variant = isInt(variantId) ? variants.get(Integer.parseInt(variantId)) : null;
			int stock = variant != null ? variant.get("stock").asInt() : 0;
			if (variant == null || stock == 0 || (stock != -1 && quantity > stock)) {
				unavailable.body.withArray("error_ids").add(variantId);
			} else {
				items.put(variant.get("id").asInt(), quantity);
			}
		}
		if (unavailable.body.withArray("error_ids").size() > 0) {
			throw unavailable;
		}
		if (items.isEmpty()) {
			throw new ApiError(400, 1002, "", "The bag is empty");
		}
		Order order = new Order();
		order.id = nextOrderId++;
		order.bagId = bag.id;
		order.items.putAll(items);
		order.origin = body.path("origin").asText("");
		order.userId = body.path("user_id").asText("");
		order.acceptTerms = body.path("accept_terms").asBoolean(false);
		// a customer's order goes to the customer's default address
		order.shippingAddressId = AccountsApi.getDefaultAddressId(order.userId);
		order.billingAddressId = order.shippingAddressId;
		order.shippingAddress = AccountsApi.getAddress(order.userId, order.shippingAddressId);
		order.email = AccountsApi.getEmail(order.userId);
		order.createdAt = now();
		orders.put(order.id, order);
		return orderJson(order);
	}

	// The fields sent change the order
	private static ObjectNode patchOrder(Order order, JsonNode body) throws ApiError {
		if (!order.status.equals("PENDING")) {
			throw new ApiError(400, 1002, "", "Order " + order.id + " is " + order.status);
		}
		if (body.has("promo_code")) {
			String code = body.get("promo_code").asText("").trim();
			if (!code.isEmpty()) {
				JsonNode promo = promoCode(code);
				if (promo == null || subtotal(order) < promo.path("min_subtotal").asDouble(0)) {
					throw new ApiError(400, 2002, "commerce_checkout_promo_code_invalid", "Invalid promo code " + code);
				}
				code = promo.get("code").asText();
			}
			order.promoCode = code;
		}
		if (body.has("shipping_method")) {
			String id = body.get("shipping_method").asText();
			if (shippingMethod(id) == null) {
				throw new ApiError(400, 1002, "", "Unknown shipping method " + id);
			}
			order.shippingMethod = Integer.parseInt(id);
		}
		if (body.has("shipping_address")) {
			order.shippingAddress = body.get("shipping_address").size() > 0 ? body.get("shipping_address") : null;
		}
		if (body.has("billing_address")) {
			order.billingAddress = body.get("billing_address").size() > 0 ? body.get("billing_address") : null;
		}
		order.shippingAddressId = body.path("shipping_address_id").asText(order.shippingAddressId);
		order.billingAddressId = body.path("billing_address_id").asText(order.billingAddressId);
		// the ids of the customer's addresses stand for them
		if (body.has("shipping_address_id")) {
			order.shippingAddress = AccountsApi.getAddress(order.userId, order.shippingAddressId);
		}
		if (body.has("billing_address_id")) {
			order.billingAddress = AccountsApi.getAddress(order.userId, order.billingAddressId);
		}
		order.shippingDiffersFromBilling = body.path("shipping_differs_from_billing").asBoolean(order.shippingDiffersFromBilling);
		order.email = body.path("email").asText(order.email);
		order.firstName = body.path("first_name").asText(order.firstName);
		order.lastName = body.path("last_name").asText(order.lastName);
		order.company = body.path("company").asText(order.company);
		order.vatNumber = body.path("vat_number").asText(order.vatNumber);
		order.phone = body.path("phone").asText(order.phone);
		order.userId = body.path("user_id").asText(order.userId);
		// a customer's order keeps the customer's e-mail when none is given
		if (order.email.isEmpty()) {
			order.email = AccountsApi.getEmail(order.userId);
		}
		order.acceptTerms = body.path("accept_terms").asBoolean(order.acceptTerms);
		return orderJson(order);
	}

	// The order is cancelled and forgotten
	private static ObjectNode deleteOrder(Order order) throws ApiError {
		if (order.status.equals("PAID")) {
			throw new ApiError(400, 1002, "", "Order " + order.id + " is paid");
		}
		orders.remove(order.id);
		order.status = "CANCELLED";
		return orderJson(order);
	}

	// The customer's orders, the last one first, paged
	private static ObjectNode customerOrders(String userId, Map<String, List<String>> query, String url) {
		List<Order> found = new ArrayList<>();
		for (Order order : orders.values()) {
			if (order.userId.equals(userId)) {
				found.add(0, order);
			}
		}
		int page = Integer.parseInt(first(query, "page", "1"));
		int perPage = Integer.parseInt(first(query, "per_page", String.valueOf(DEFAULT_PER_PAGE)));
		ObjectNode list = JSON.createObjectNode();
		ArrayNode results = list.putArray("results");
		for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
			results.add(orderJson(found.get(i)));
		}
		list.put("count", found.size());
		if (page * perPage < found.size()) {
			list.put("next", nextPageUrl(url, query, page + 1));
		}
		return list;
	}

	private static JsonNode promoCode(String code) {
		for (JsonNode promo : data.get("promo_codes")) {
			if (promo.get("code").asText().equalsIgnoreCase(code)) {
				return promo;
			}
		}
		return null;
	}

	private static JsonNode shippingMethod(String id) {
		for (JsonNode method : data.get("shipping_methods")) {
			if (method.get("id").asText().equals(id)) {
				return method;
			}
		}
		return null;
	}

	private static double subtotal(Order order) {
		double subtotal = 0;
		for (Map.Entry<Integer, Integer> item : order.items.entrySet()) {
			subtotal += variantPrice(variants.get(item.getKey())) * item.getValue();
		}
		return round(subtotal);
	}

	private static double discount(Order order, double subtotal) {
		JsonNode promo = order.promoCode.isEmpty() ? null : promoCode(order.promoCode);
		if (promo == null) {
			return 0;
		}
		double discount = promo.has("percent") ? subtotal * promo.get("percent").asDouble() / 100 : promo.path("amount").asDouble(0);
		return round(Math.min(discount, subtotal));
	}

	// The price of the chosen method; free from its threshold (on the subtotal less the discount)
	private static double shippingCost(Order order, double discountedSubtotal) {
		JsonNode method = shippingMethod(String.valueOf(order.shippingMethod));
		if (method == null || method.path("is_local_pickup").asBoolean(false)) {
			return 0;
		}
		int freeFrom = method.path("free_shipping_min").asInt(-1);
		if (freeFrom > 0 && discountedSubtotal >= freeFrom) {
			return 0;
		}
		return method.get("price").asDouble();
	}

	private static boolean isReadyToPay(Order order) {
		JsonNode method = shippingMethod(String.valueOf(order.shippingMethod));
		boolean hasShipping = order.shippingAddress != null || !order.shippingAddressId.isEmpty();
		boolean hasBilling = order.billingAddress != null || !order.billingAddressId.isEmpty() || (!order.shippingDiffersFromBilling && hasShipping);
		boolean pickup = method != null && method.path("is_local_pickup").asBoolean(false);
		return order.status.equals("PENDING") && !order.items.isEmpty() && method != null && (hasShipping || pickup) && hasBilling
				&& order.acceptTerms && (!order.email.isEmpty() || !order.userId.isEmpty());
	}

	/**
	 * The order with its totals. Prices include the taxes (tax_mode INCL_TAXES): total = subtotal - discount + shipping,
	 * and the tax is the part of it at the shop's rate; stripe_total is in cents.
	 */
	private static ObjectNode orderJson(Order order) {
		double rate = data.get("tax_rate").asDouble();
		double subtotal = subtotal(order);
		double discount = discount(order, subtotal);
		double shipping = shippingCost(order, subtotal - discount);
		double total = round(subtotal - discount + shipping);
		double taxAmount = taxOf(total, rate);
		double shippingTax = data.get("store").path("tax_on_shipping_rates").asBoolean(false) ? taxOf(shipping, rate) : 0;

		ObjectNode json = JSON.createObjectNode();
		json.put("id", order.id);
		json.put("created_at", order.createdAt);
		json.put("status", order.status);
		json.put("order_num", order.orderNum);
		json.put("accept_terms", order.acceptTerms);
		json.put("ready_to_pay", isReadyToPay(order));
		json.put("subtotal", subtotal);
		json.put("discount", discount);
		json.put("shipping_cost", shipping);
		json.put("total", total);
		json.put("tax_rate", rate);
		json.put("tax_amount", taxAmount);
		json.put("promo_code", order.promoCode);
		json.put("bag_id", String.valueOf(order.bagId));
		json.put("user_id", order.userId);
		json.put("origin", order.origin);
		json.put("email", order.email);
		json.put("phone", order.phone);
		json.put("vat_number", order.vatNumber);
		json.put("first_name", order.firstName);
		json.put("last_name", order.lastName);
		json.put("company", order.company);
		json.put("shipping_differs_from_billing", order.shippingDiffersFromBilling);
		if (order.shippingAddress != null) {
			json.set("shipping_address", order.shippingAddress);
		}
		JsonNode billing = order.billingAddress != null ? order.billingAddress : (order.shippingDiffersFromBilling ? null : order.shippingAddress);
		if (billing != null) {
			json.set("billing_address", billing);
		}
		json.put("shipping_address_id", order.shippingAddressId);
		json.put("billing_address_id", order.billingAddressId);
		json.put("shipping_method", order.shippingMethod > 0 ? String.valueOf(order.shippingMethod) : "");
		json.put("invoice_url", "");
		json.put("shipping_tracking_url", "");

		ObjectNode pricing = json.putObject("pricing_details");
		pricing.put("subtotal", subtotal);
		pricing.put("discount", discount);
		pricing.put("total", total);
		pricing.put("stripe_total", Math.round(total * 100));
		pricing.put("tax_rate", rate);
		pricing.put("tax_amount", taxAmount);
		pricing.put("taxable_amount", round(total - taxAmount));
		ArrayNode pricingItems = pricing.putArray("items");
		ArrayNode items = json.putArray("items");
		for (Map.Entry<Integer, Integer> item : order.items.entrySet()) {
			JsonNode variant = variants.get(item.getKey());
			JsonNode product = productOfVariant.get(item.getKey());
			double price = variantPrice(variant);
			double lineTotal = round(price * item.getValue());
			ObjectNode pricingItem = pricingItems.addObject();
			pricingItem.put("id", String.valueOf(item.getKey()));
			pricingItem.put("unit_price", price);
			pricingItem.put("quantity", item.getValue());
			pricingItem.put("total", lineTotal);
			pricingItem.put("tax_rate", rate);
			pricingItem.put("tax_amount", taxOf(lineTotal, rate));
			pricingItem.put("taxable_amount", round(lineTotal - taxOf(lineTotal, rate)));

			ObjectNode line = items.addObject();
			line.put("variant", String.valueOf(item.getKey()));
			line.put("price", price);
			line.put("compare_at", product.path("compare_at").asDouble(-1));
			line.put("quantity", item.getValue());
			line.put("sku", sku(product, variant));
			line.putObject("product").put("title", product.get("title").asText()).put("product_id", String.valueOf(product.get("id").asInt()));
			ObjectNode media = mediaJson(product, variantSlide(product, variant));
			ObjectNode orderMedia = line.putObject("media");
			orderMedia.set("thumbnails", media.get("thumbnails"));
			orderMedia.put("content", "");
			orderMedia.put("caption", media.get("caption").asText());
			orderMedia.put("focal_point", "");
			orderMedia.put("image_path", media.get("image_file").asText());
			ObjectNode optionValues = line.putObject("option_values");
			for (JsonNode name : product.get("options")) {
				optionValues.putArray(name.asText()).add(variant.get(name.asText()).asText());
			}
		}
		ObjectNode pricingShipping = pricing.putObject("shipping");
		pricingShipping.put("total", shipping);
		pricingShipping.put("tax_rate", shippingTax > 0 ? rate : 0);
		pricingShipping.put("tax_amount", shippingTax);
		pricingShipping.put("taxable_amount", round(shipping - shippingTax));
		pricingShipping.put("stripe_total", Math.round(shipping * 100));

		ArrayNode methods = json.putArray("available_shipping_methods");
		for (JsonNode method : data.get("shipping_methods")) {
			ObjectNode item = method.deepCopy();
			item.put("id", method.get("id").asText());
			item.put("stripe_total", Math.round(method.get("price").asDouble() * 100));
			methods.add(item);
		}
		json.set("available_payment_methods", paymentServices());
		return json;
	}

	private static double taxOf(double amountWithTax, double ratePercent) {
		return round(amountWithTax - amountWithTax / (1 + ratePercent / 100));
	}

	////////////////////////////////////////////////////////////////////
	// ========== PAYMENTS ==========
	////////////////////////////////////////////////////////////////////

	private static Answer payment(String method, String webzineId, Order order, String action, JsonNode body, Map<String, List<String>> query) throws ApiError {
		String paid = "PAID";
		switch (method + " " + action) {
			case "POST sandbox/pay":
				if (!sandboxMode) {
					throw notFound("the sandbox payment (sandbox mode is off)");
				}
				checkReadyToPay(order);
				markPaid(order);
				return ok(paymentJson(order, "success"));
			case "POST cb/pay":
				if (!order.status.equals(paid)) {
					checkReadyToPay(order);
				}
				ObjectNode card = paymentJson(order, order.status.equals(paid) ? "success" : "pending");
				if (!order.status.equals(paid)) {
					card.put("redirect_url", paymentPageUrl(webzineId, order, "cb/authorize", body.path("return_url").asText("")));
				}
				return ok(card);
			case "GET cb/getPaymentStatus":
				return ok(paymentJson(order, order.status.equals(paid) ? "success" : "pending"));
			case "POST paypal/createPayment":
				if (!order.status.equals(paid)) {
					checkReadyToPay(order);
				}
				ObjectNode paypal = paymentJson(order, order.status.equals(paid) ? "success" : "pending");
				if (!order.status.equals(paid)) {
					paypal.put("approval_url", paymentPageUrl(webzineId, order, "paypal/approve", body.path("return_url").asText("")));
				}
				return ok(paypal);
			case "POST paypal/executePayment":
			case "POST gpay/pay":
				return ok(paymentJson(order, order.status.equals(paid) ? "success" : "failed"));
			case "GET cb/authorize":
			case "GET paypal/approve":
				return paymentPage(order, action, first(query, "return_url", ""));
			default:
				throw notFound(method + " payment " + action);
		}
	}

	private static void checkReadyToPay(Order order) throws ApiError {
		if (!isReadyToPay(order)) {
			throw new ApiError(400, 2003, "shop_error_payment_failed", "Order " + order.id + " is not ready to pay");
		}
	}

	private static void markPaid(Order order) {
		if (order.status.equals("PAID")) {
			return;
		}
		order.status = "PAID";
		order.orderNum = String.format(Locale.ROOT, "FO-%05d", nextOrderNum++);
		Bag bag = bags.get(order.bagId);
		if (bag != null) {
			bag.items.clear();
		}
	}

	private static ObjectNode paymentJson(Order order, String status) {
		ObjectNode json = JSON.createObjectNode();
		json.put("id", order.id);
		json.put("order_num", order.orderNum);
		json.put("status", status);
		json.put("email", order.email);
		return json;
	}

	private static String paymentPageUrl(String webzineId, Order order, String page, String returnUrl) {
		return PAYMENT_PAGES_BASE + webzineId + "/order/" + order.id + "/" + page + "/?return_url=" + encode(returnUrl);
	}

	// The page a card or PayPal payment opens: no billing here, it only leads back to the app, the order unpaid
	private static Answer paymentPage(Order order, String page, String returnUrl) {
		String back = page.startsWith("paypal") ? returnUrl + (returnUrl.contains("?") ? "&" : "?") + "paymentId=PAYID-" + order.id + "&PayerID=PAYER-STUB" : returnUrl;
		String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Payment</title></head><body>"
				+ "<h1>" + (page.startsWith("paypal") ? "PayPal" : "Card") + " payment of order " + order.id + "</h1>"
				+ "<p>This is the shop's backend replacement: no payment is made here, the order stays unpaid.</p>"
				+ "<p><a id=\"back\" href=\"" + back.replace("&", "&amp;").replace("\"", "&quot;") + "\">Back to the shop</a></p></body></html>";
		return new Answer(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	////////////////////////////////////////////////////////////////////
	// ========== PICTURES ==========
	////////////////////////////////////////////////////////////////////

	// A product picture "<width>x<height>.png": a plain PNG of that size, or with json=1 its size
	private static Answer picture(String mediaId, String file, Map<String, List<String>> query) throws ApiError {
		java.util.regex.Matcher size = java.util.regex.Pattern.compile("(\\d+)x(\\d+)\\.png").matcher(file);
		if (!isInt(mediaId) || !size.matches()) {
			throw notFound("picture " + mediaId + "/" + file);
		}
		int width = Integer.parseInt(size.group(1));
		int height = Integer.parseInt(size.group(2));
		if ("1".equals(first(query, "json", ""))) {
			ObjectNode json = JSON.createObjectNode();
			json.put("stat", "ok");
			json.putObject("pict").put("input_size", width + "x" + height);
			return ok(json);
		}
		return new Answer(200, png(width, height, colour(Integer.parseInt(mediaId))), "image/png");
	}

	// The focal-point images asked (ids separated by commas), each a picture in base64 with its focal point
	private static Answer focalPointImages(String ids) {
		ArrayNode images = JSON.createArrayNode();
		for (String id : ids.split(",")) {
			if (!id.isEmpty()) {
				ObjectNode image = images.addObject();
				image.put("id", id);
				image.putObject("focal_point").put("x", 50).put("y", 50);
				image.put("data", Base64.getEncoder().encodeToString(png(600, 400, colour(id.hashCode()))));
			}
		}
		return new Answer(200, images.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private static int colour(int seed) {
		int[] palette = {0xD9C8B4, 0xB7C9D6, 0xC9D6B7, 0xE3B7B7, 0xCFC2E0, 0xE6D8A8, 0xA8C4C0, 0xD0D0D0};
		return palette[Math.floorMod(seed, palette.length)];
	}

	// A PNG of one colour (RGB, 8 bits)
	private static byte[] png(int width, int height, int rgb) {
		String key = width + "x" + height + ":" + rgb;
		byte[] cached = pngCache.get(key);
		if (cached != null) {
			return cached;
		}
		byte[] row = new byte[1 + width * 3];
		for (int x = 0; x < width; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int y = 0; y < height; y++) {
			deflater.setInput(row);
			while (!deflater.needsInput()) {
				pixels.write(buffer, 0, deflater.deflate(buffer));
			}
		}
		deflater.finish();
		while (!deflater.finished()) {
			pixels.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
		byte[] header = {(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
				(byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0};
		pngChunk(png, "IHDR", header);
		pngChunk(png, "IDAT", pixels.toByteArray());
		pngChunk(png, "IEND", new byte[0]);
		byte[] bytes = png.toByteArray();
		pngCache.put(key, bytes);
		return bytes;
	}

	private static void pngChunk(ByteArrayOutputStream out, String type, byte[] content) {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		int length = content.length;
		out.write(new byte[]{(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length}, 0, 4);
		out.write(typeBytes, 0, 4);
		out.write(content, 0, length);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(content);
		long value = crc.getValue();
		out.write(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value}, 0, 4);
	}

	////////////////////////////////////////////////////////////////////
	// ========== HELPERS ==========
	////////////////////////////////////////////////////////////////////

	private static Answer ok(JsonNode json) {
		return new Answer(200, json);
	}

	private static ApiError notFound(String what) {
		return new ApiError(404, 1001, "", "Not found: " + what);
	}

	private static JsonNode jsonBody(byte[] body) throws ApiError {
		if (body.length == 0) {
			return JSON.createObjectNode();
		}
		try {
			return JSON.readTree(body);
		} catch (IOException e) {
			throw new ApiError(400, 1002, "", "Not JSON: " + e.getMessage());
		}
	}

	// The params of a query string, each value url-decoded, several values of a param in order
	private static Map<String, List<String>> query(String rawQuery) {
		Map<String, List<String>> params = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (!pair.isEmpty()) {
					int equals = pair.indexOf('=');
					String key = decode(equals >= 0 ? pair.substring(0, equals) : pair);
					params.computeIfAbsent(key, k -> new ArrayList<>()).add(decode(equals >= 0 ? pair.substring(equals + 1) : ""));
				}
			}
		}
		return params;
	}

	private static String first(Map<String, List<String>> query, String key, String defaultValue) {
		List<String> values = query.get(key);
		return values != null && !values.isEmpty() ? values.get(0) : defaultValue;
	}

	// The values of a param, a value holding several ("a,b" or "a&key=b" sent encoded) split
	private static List<String> values(Map<String, List<String>> query, String key) {
		List<String> values = new ArrayList<>();
		for (String value : query.getOrDefault(key, new ArrayList<>())) {
			for (String part : value.split(",|&" + key + "=")) {
				if (!part.trim().isEmpty()) {
					values.add(part.trim());
				}
			}
		}
		return values;
	}

	private static boolean intersects(JsonNode array, List<String> values) {
		for (JsonNode item : array) {
			for (String value : values) {
				if (item.asText().equalsIgnoreCase(value)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String nextPageUrl(String url, Map<String, List<String>> query, int page) {
		StringBuilder next = new StringBuilder(url);
		char separator = '?';
		for (Map.Entry<String, List<String>> param : query.entrySet()) {
			if (!param.getKey().equals("page")) {
				for (String value : param.getValue()) {
					next.append(separator).append(encode(param.getKey())).append('=').append(encode(value));
					separator = '&';
				}
			}
		}
		return next.append(separator).append("page=").append(page).toString();
	}

	private static int indexOf(JsonNode array, JsonNode item) {
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i) == item) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isInt(String value) {
		return value != null && value.matches("-?\\d{1,9}");
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream input = in) {
			return input.readAllBytes();
		}
	}
}
