package phpbackend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's PHP back end (login/*.php under the base URL), a server that can't be
 * had here: a small working replacement on 127.0.0.1 with only the endpoints the app calls. Data
 * stays in memory; uploaded images go to a temporary folder and are served under login/uploads/.
 * Lists come 6 to a page, page counts as plain text, newest post first; every create and delete
 * answers success and a message, and success false with the reason for a missing field or an
 * unknown id. The JSON keys are the Gson names of the app's models.
 */
public class PhpBackEnd {
    public static final int PAGE_SIZE = 6;
    private static final String QUIZ = "2";

    private final HttpServer server;
    private final Path uploads;
    private final Gson gson = new Gson();
    private final List<Map<String, Object>> categories = new ArrayList<>();
    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final List<Map<String, Object>> questions = new ArrayList<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private int nextId = 1;
    /**
     * While not 0, the server is out of order for everything but images: it answers that HTTP
     * status with no body, or, at -1, drops the connection as a failing network does.
     */
    public volatile int outage;

    /** Starts on a free port of 127.0.0.1. */
    public PhpBackEnd() throws IOException {
        uploads = Files.createTempDirectory("uploads");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login/", this::handle);
        server.start();
    }

    /** The address to give the app as its base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** How often the script (e.g. "readposts.php") was asked since the last clear. */
    public synchronized int requests(String script) {
        return requests.getOrDefault(script, 0);
    }

    /** Forgets every category, post, question and request. */
    public synchronized void clear() {
        requests.clear();
        outage = 0;
        categories.clear();
        posts.clear();
        questions.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/login/".length());
        requests.merge(path, 1, Integer::sum);
        try {
            if (path.startsWith("uploads/")) {
                Path file = uploads.resolve(Paths.get(path).getFileName());
                send(exchange, Files.exists(file) ? 200 : 404, Files.exists(file) ? Files.readAllBytes(file) : new byte[0], "image/*");
                return;
            }
            if (outage != 0) {
                if (outage < 0) {
                    exchange.close();
                } else {
                    send(exchange, outage, new byte[0], "text/plain");
                }
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            String savedFile = null;
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) {
                for (List<FileItem> items : new FileUpload(new DiskFileItemFactory()).parseParameterMap(context(exchange, contentType)).values()) {
                    for (FileItem item : items) {
                        if (item.isFormField()) {
                            params.putIfAbsent(item.getFieldName(), item.getString("UTF-8"));
                        } else if (item.getSize() > 0) {
                            savedFile = nextId + "_" + Paths.get(item.getName()).getFileName();
                            Files.write(uploads.resolve(savedFile), item.get());
                        }
                    }
                }
            } else if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            Object reply = answer(path, params, savedFile);
            if (reply == null) {
                send(exchange, 404, new byte[0], "text/plain");
            } else if (reply instanceof Integer) {
                send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                send(exchange, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json");
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Object answer(String script, Map<String, String> p, String savedFile) {
        String catId = p.get("catId");
        switch (script) {
            case "readcat.php":
                return categories;
            case "createcat.php":
                if (blank(p.get("catTitle"))) return reply(false, "catTitle is missing");
                if (savedFile == null) return reply(false, "file is missing");
                categories.add(row("catId", String.valueOf(nextId++), "catTitle", p.get("catTitle"), "catImg", savedFile));
                return reply(true, "Category created");
            case "deletecategory.php":
                Map<String, Object> category = find(categories, "catId", catId);
                if (category == null) return reply(false, "No category with id " + catId);
                categories.remove(category);
                posts.removeIf(post -> post.get("catId").equals(catId));
                return reply(true, "Category deleted");
            case "createpost.php":
                return createPost(p, savedFile);
            case "deleteposts.php":
                Map<String, Object> post = find(posts, "id", p.get("postId"));
                if (post == null || !post.get("catId").equals(catId) || !post.get("type").equals(p.get("type"))) {
                    return reply(false, "No post with id " + p.get("postId") + " in category " + catId);
                }
                posts.remove(post);
                questions.removeIf(question -> question.get("postId").equals(post.get("id")));
                return reply(true, "Post deleted");
            case "readposts.php":
                return page(inCategory(catId), p.get("pageno"));
            case "poststotalpages.php":
                return pages(inCategory(catId));
            case "searchposts.php":
                return page(matching(catId, p.get("postTitle")), p.get("pageno"));
            case "searchpoststotalpages.php":
                return pages(matching(catId, p.get("postTitle")));
            case "readvideolist.php":
                return page(ofType(catId, p.get("type")), p.get("pageno"));
            case "videototalpages.php":
                return pages(ofType(catId, p.get("type")));
            case "currentmainquizid.php":
                List<Map<String, Object>> quizzes = select(post1 -> QUIZ.equals(post1.get("type")));
                return quizzes.isEmpty() ? reply(false, "No quiz yet") : row("id", quizzes.get(0).get("id"));
            case "createquiz.php":
                return createQuestion(p);
            case "readquizlist.php":
                return questions.stream().filter(question -> question.get("postId").equals(p.get("postId"))
                        && question.get("catId").equals(catId)).collect(Collectors.toList());
            default:
                return null;
        }
    }

    private Map<String, Object> createPost(Map<String, String> p, String savedFile) {
        for (String field : new String[]{"catId", "title", "type"}) {
            if (blank(p.get(field))) return reply(false, field + " is missing");
        }
        if (find(categories, "catId", p.get("catId")) == null) {
            return reply(false, "No category with id " + p.get("catId"));
        }
        Map<String, Object> post = row("id", String.valueOf(nextId++), "catId", p.get("catId"),
                "postTitle", p.get("title"), "type", p.get("type"), "postImg", savedFile,
                "timeCreated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        if (QUIZ.equals(p.get("type"))) {
            try {
                post.put("mainQuizTime", Long.parseLong(p.get("mainQuizTime")));
            } catch (NumberFormatException e) {
                return reply(false, "mainQuizTime must be a number of milliseconds");
            }
        } else if (blank(p.get("desc"))) {
            return reply(false, "desc is missing");
        } else {
            post.put("postDesc", p.get("desc"));
        }
        posts.add(0, post);
        return reply(true, "Post created");
    }

    private Map<String, Object> createQuestion(Map<String, String> p) {
        for (String field : new String[]{"catId", "postId", "quizQuestion", "firstOption", "secondOption", "thirdOption", "fourthOption", "ansOption"}) {
            if (blank(p.get(field))) return reply(false, field + " is missing");
        }
        Map<String, Object> quiz = find(posts, "id", p.get("postId"));
        if (quiz == null || !QUIZ.equals(quiz.get("type")) || !quiz.get("catId").equals(p.get("catId"))) {
            return reply(false, "No quiz with id " + p.get("postId") + " in category " + p.get("catId"));
        }
        questions.add(row("id", String.valueOf(nextId++), "catId", p.get("catId"), "postId", p.get("postId"),
                "quizQuestion", p.get("quizQuestion"), "firstOption", p.get("firstOption"),
                "secondOption", p.get("secondOption"), "thirdOption", p.get("thirdOption"),
                "fourthOption", p.get("fourthOption"), "ansOption", p.get("ansOption")));
        return reply(true, "Question added");
    }

    private List<Map<String, Object>> inCategory(String catId) {
        return select(post -> post.get("catId").equals(catId));
    }

    private List<Map<String, Object>> matching(String catId, String title) {
        String text = title == null ? "" : title.toLowerCase(Locale.ROOT);
        return select(post -> post.get("catId").equals(catId)
                && post.get("postTitle").toString().toLowerCase(Locale.ROOT).contains(text));
    }

    private List<Map<String, Object>> ofType(String catId, String type) {
        return select(post -> post.get("catId").equals(catId) && post.get("type").equals(type));
    }

    private List<Map<String, Object>> select(Predicate<Map<String, Object>> filter) {
        return posts.stream().filter(filter).collect(Collectors.toList());
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, String pageno) {
        int from = (Integer.parseInt(pageno) - 1) * PAGE_SIZE;
        return from < 0 || from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
    }

    private static Integer pages(List<Map<String, Object>> rows) {
        return (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        return rows.stream().filter(row -> row.get(key).equals(value)).findFirst().orElse(null);
    }

    private static Map<String, Object> reply(boolean success, String message) {
        return row("success", success, "message", message);
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static RequestContext context(HttpExchange exchange, String contentType) {
        return new RequestContext() {
            @Override
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            @Override
            public String getContentType() {
                return contentType;
            }

            @Override
            public int getContentLength() {
                return -1;
            }

            @Override
            public InputStream getInputStream() {
                return exchange.getRequestBody();
            }
        };
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
