/*
 * Stand-in for the app's own HTTP API (HttpUrl.ROOT_URL = <domain>/jx/api/<name>), which can't be had.
 * JDK only (com.sun.net.httpserver), one file, all state in memory, seed data from seed.properties.
 *
 * Run:   java stubs/server/ApiServer.java <port> [seed file]      (seed default: stubs/server/seed.properties)
 * Tests: ApiServer s = ApiServer.start(0); System.setProperty("home.domain", s.domain()); ... s.stop();
 *        sentCode(mobile) gives the last check code "texted" to a mobile, sentPassword(mobile) the last new
 *        password texted by parentFindPassword, pushId(login) the push client id an account sent,
 *        setVersion(line) the version checkUpdate offers, crashLogs() the uploaded logs.
 *
 * Package stubs.server, though the file sits at the top of the stubs/server source folder (javac accepts it),
 * so that tests in named packages can import it.
 *
 * API: POST (or GET) <root><name>, form-urlencoded or multipart/form-data fields in, JSON out:
 *   {"result":1,"errorCode":0,"msg":"成功","returnResult":...}  or  {"result":0,"errorCode":N,"msg":"..."}
 * An empty field, or the text "null", counts as absent.
 * Every call but parentLogin, regist, thirdLogin, getMobileCheckCode(ForRegist), parentFindPassword,
 * checkUpdate and updateCrashLog needs accountToken (and accountId, when sent, must be its account).
 * Error codes: 1 already upped / not upped (upsMessage, cancleUpsMessage), 2 missing or bad field,
 *   3 unknown account or wrong password, 4 wrong or expired check code, 5 already taken or bound,
 *   6 not found, 7 not allowed, 8 not enough beans / already checked in today,
 *   90 message, reply or chat target deleted or unknown, 98 unknown token (or not the accountId's),
 *   99 token replaced by a newer login of the same account (the app logs out), 404 unknown API name.
 * Extra endpoint for the chat service stand-in: <root>pollChatMessages, field token (the chat token
 *   aRongToken, or the accountToken) -> returnResult {userId: the account's unionCode (chat user id),
 *   accountId, messages: [...]}; the recipient's pending messages are returned once and cleared.
 *   Each message: msgId, conversationType ("private": targetId = sender's unionCode; "group": targetId
 *   = group id), targetId, senderUserId (sender's account id), objectName (XH:TxtMsg, XH:ImgMsg,
 *   XH:VcMsg, XH:FriendInvationMsg), sentTime (epoch ms), userNickname, userImgLarge/Normal/Small,
 *   titlename (group name; the sender's nickname for private chats and invitations), content (text;
 *   Base64 of the audio for XH:VcMsg; the apply note for invitations), extra, imageUriLarge,
 *   imageUriSmall, voiceUrl, duration, operation (op1 apply, op2 agreed).
 *   sendMessage queues chat messages; sendFriendApply op1/op2 queue friend invitations.
 * hideMessage (messageId, isHide 1/0, absent toggles), deleteReplyMessage and hideReplyMessage
 *   (replyId, isHide) are called by no task, so their field names are this server's choice.
 * Static files: /upload/... pages, the apk that checkUpdate hands out, and uploads (heads, message
 *   pictures, chat pictures and voice), served back by path; the app prefixes them with FILE_HEAD.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer {
	public static final String SEED = "stubs/server/seed.properties";
	static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final int PAGE = 10;

	public static void main(String[] args) throws IOException {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? args[1] : SEED);
		System.out.println("API stand-in at " + s.domain() + "/jx/api/");
	}

	public static ApiServer start(int port) throws IOException {
		return start(port, SEED);
	}

	public static ApiServer start(int port, String seedFile) throws IOException {
		Properties p = new Properties();
		try (Reader in = Files.newBufferedReader(Path.of(seedFile), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		ApiServer s = new ApiServer(p);
		// This binds to loopback only, so only this machine can reach it, unlike the app's server
		// at its domain.
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.http.createContext("/", s::exchange);
		s.http.start();
		return s;
	}

	public int port() { return http.getAddress().getPort(); }
	public String domain() { return "http://127.0.0.1:" + port(); }
	public void stop() { http.stop(0); }
	public synchronized String sentCode(String mobile) { Code c = codes.get(mobile); return c == null ? null : c.code; }
	public synchronized List<String> crashLogs() { return new ArrayList<>(crashLogs); }
	public synchronized String sentPassword(String mobile) { return passwords.get(mobile); }
	public synchronized String pushId(String login) { Account a = byLogin(login); return a == null ? null : a.pushId; }
	/** The version checkUpdate offers, as the seed's line (code|apk path|must|remark), its apk served; gives the previous line. */
	public synchronized String setVersion(String line) {
		String old = String.join("|", version);
		version = line.split("\\|", -1);
		// As at startup, the apk served is this line of text, not an installable package.
		files.put(version[1], ("stand-in apk, version " + version[0]).getBytes(StandardCharsets.UTF_8));
		return old;
	}

	// ---------------------------------------------------------------- data
	static final class Account {
		String id, username, password, nick, head = "", created, union, changed = "0", token, rong, pushId;
		int beans, given;
		final Map<String, String[]> thirds = new LinkedHashMap<>(); // qq / wx / sj(mobile) -> {openId, created}
		final Set<String> students = new LinkedHashSet<>();
		final Map<String, Integer> rel = new HashMap<>(); // other account id -> 1 follow | 2 friend
		final List<String> checkIns = new ArrayList<>();
	}
	static final class Clazz { String id, name, meta, start, end, teacher; }
	static final class Student {
		String id, name, sex, nick, birthday, mobile, union, bindCode, head = "";
		final List<String> classes = new ArrayList<>();
		final List<String[]> atte = new ArrayList<>(); // {classId, date, result}
	}
	static final class Msg {
		String id, type, classId, creator, range, title, content, created, status = "0", unionCheck;
		final List<String> pics = new ArrayList<>(), picIds = new ArrayList<>(), readers = new ArrayList<>();
		final Map<String, String[]> ups = new LinkedHashMap<>(); // account id -> {id, created}
		final List<Reply> replies = new ArrayList<>();
	}
	static final class Reply { String id, msgId, root, parent, target, content, creator, type, created, status = "0", unionCheck; }
	static final class Apply { String id, from, to, content, status = "0", created; }
	static final class Code { String code; LocalDateTime until; }
	static final class Part { String filename; byte[] data; }
	static final class Fail extends Exception {
		final int code;
		Fail(int code, String msg) { super(msg); this.code = code; }
	}
	static final class Req {
		final Map<String, String> f = new HashMap<>();
		final Map<String, Part> files = new HashMap<>();
		String s(String k) { String v = f.get(k); return v == null || v.isEmpty() || "null".equals(v) ? null : v; }
		String need(String k) throws Fail { String v = s(k); if (v == null) throw new Fail(2, "缺少参数：" + k); return v; }
	}
	interface Api { Object call(Req r) throws Fail; }

	HttpServer http;
	final Map<String, Api> api = new HashMap<>();
	final Map<String, Account> accounts = new LinkedHashMap<>();
	final Map<String, Clazz> classes = new LinkedHashMap<>();
	final Map<String, Student> students = new LinkedHashMap<>();
	final Map<String, Msg> msgs = new LinkedHashMap<>();
	final List<Apply> applies = new ArrayList<>();
	final Map<String, Account> tokens = new HashMap<>(), chatTokens = new HashMap<>(), replaced = new HashMap<>();
	final Map<String, Code> codes = new HashMap<>();
	final Map<String, String> passwords = new HashMap<>(); // mobile -> the last new password texted
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, List<Map<String, Object>>> chatQueues = new HashMap<>();
	final List<String> crashLogs = new ArrayList<>();
	final Random rnd = new Random();
	long seq = 1000;
	LocalDateTime lastMsg = LocalDateTime.MIN;
	String school, versionTime;
	String[] version;
	int[] checkinBeans;
	String[][] levels;
	int startBeans;

	ApiServer(Properties p) {
		school = p.getProperty("school", "示例幼儿园");
		version = p.getProperty("version", "1|/upload/apk/app_parent.apk|0|").split("\\|", -1);
		versionTime = now();
		checkinBeans = Arrays.stream(p.getProperty("checkin", "1").split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
		levels = Arrays.stream(p.getProperty("levels", "新手:0").split(",")).map(s -> s.trim().split(":")).toArray(String[][]::new);
		startBeans = Integer.parseInt(p.getProperty("beans.start", "0"));
		TreeSet<String> keys = new TreeSet<>(p.stringPropertyNames());
		for (String k : keys) {
			String[] v = p.getProperty(k).split("\\|", -1);
			if (k.startsWith("class.")) {
				Clazz c = new Clazz();
				c.id = k.substring(6); c.name = v[0]; c.meta = v[1]; c.start = v[2]; c.end = v[3];
				classes.put(c.id, c);
			}
		}
		for (String k : keys) {
			String[] v = p.getProperty(k).split("\\|", -1);
			if (k.startsWith("teacher.")) {
				Account a = newAccount(v[0], v[1], v[2]);
				for (String c : split(v[3])) classes.get(c).teacher = a.id;
			} else if (k.startsWith("student.")) {
				Student s = new Student();
				s.id = k.substring(8); s.name = v[0]; s.sex = v[1]; s.nick = v[2]; s.birthday = v[3];
				s.mobile = v[4]; s.classes.addAll(split(v[5])); s.union = v[6]; s.bindCode = v[7];
				students.put(s.id, s);
			}
		}
		for (String k : keys) {
			String[] v = p.getProperty(k).split("\\|", -1);
			if (k.startsWith("parent.")) {
				Account a = newAccount(v[0], v[1], v[2]);
				a.thirds.put("sj", new String[]{v[0], a.created});
				a.students.addAll(split(v[3]));
			} else if (k.startsWith("atte.")) {
				Student s = students.get(k.substring(5));
				for (String e : split(v[0])) {
					String[] d = e.split(":");
					s.atte.add(new String[]{s.classes.get(0), LocalDate.now().minusDays(Integer.parseInt(d[0])).toString(), d[1]});
				}
			} else if (k.startsWith("notice.")) {
				Msg x = new Msg();
				x.id = id(); x.classId = v[0]; x.type = v[1]; x.creator = classes.get(v[0]).teacher; x.range = "1";
				x.created = LocalDate.now().minusDays(Integer.parseInt(v[2])).atTime(9, 0).plusSeconds(msgs.size()).format(TS);
				x.title = v[3]; x.content = v[4];
				for (Student s : students.values()) if (s.classes.contains(x.classId)) x.readers.add(s.id);
				msgs.put(x.id, x);
			}
		}
		page("/upload/license/reg_license.html", "用户注册协议", "<p>欢迎注册" + school + "家长端。注册即表示您同意妥善保管账号与密码，"
				+ "不上传违法或侵犯他人权益的内容；我们仅为提供服务使用您的手机号与上传的资料。</p>");
		page("/upload/app_parent.html", school + "家长端", "<p>班级通知、宝宝照片、考勤和家园沟通，尽在家长端。</p>"
				+ "<p><a href=\"/upload/apk/app_parent.html\">下载家长端</a></p>");
		page("/upload/beansNotice/appParent.html", "时光豆说明", "<p>每日签到可获得时光豆，连续签到获得更多；"
				+ "时光豆可用于打赏老师的留言，送出的时光豆越多，等级越高。</p>");
		page("/upload/apk/app_parent.html", "下载家长端", "<p><a href=\"" + version[1] + "\">下载安装包（版本 " + version[0] + "）</a></p>");
		// The apk that checkUpdate points to is only this text, not an installable package.
		files.put(version[1], ("stand-in apk, version " + version[0]).getBytes(StandardCharsets.UTF_8));

		api.put("getMobileCheckCodeForRegist", this::getMobileCheckCodeForRegist);
		api.put("getMobileCheckCode", this::getMobileCheckCode);
		api.put("regist", this::regist);
		api.put("parentLogin", this::parentLogin);
		api.put("parentFindPassword", this::parentFindPassword);
		api.put("thirdLogin", this::thirdLogin);
		api.put("accountThirdBind", this::accountThirdBind);
		api.put("thirdUnbind", this::thirdUnbind);
		api.put("mobileBind", this::mobileBind);
		api.put("mobileUnbind", this::mobileUnbind);
		api.put("modifyPassword", this::modifyPassword);
		api.put("getAccountInfo", r -> account(auth(r), "0"));
		api.put("updateAccount", this::updateAccount);
		api.put("updateAccountHead", this::updateAccountHead);
		api.put("queryBabyList", this::queryBabyList);
		api.put("queryClassList", this::queryClassList);
		api.put("getStudentQCode", this::getStudentQCode);
		api.put("getStudentInfoByQCode", this::getStudentInfoByQCode);
		api.put("studentBind", this::studentBind);
		api.put("studentUnbind", this::studentUnbind);
		api.put("queryAtteResultList", this::queryAtteResultList);
		api.put("addMessage", this::addMessage);
		api.put("queryMessageList", this::queryMessageList);
		api.put("queryMessageListUpDown", this::queryMessageListUpDown);
		api.put("getMessageById", r -> msgJson(msg(auth(r), r.need("id"))));
		api.put("queryMessagePicList", r -> pics(msg(auth(r), r.need("messageId"))));
		api.put("deleteMessage", this::deleteMessage);
		api.put("hideMessage", this::hideMessage);
		api.put("replyMessage", this::replyMessage);
		api.put("queryReplyMessageList", this::queryReplyMessageList);
		api.put("deleteReplyMessage", this::deleteReplyMessage);
		api.put("hideReplyMessage", this::hideReplyMessage);
		api.put("upsMessage", this::upsMessage);
		api.put("cancleUpsMessage", this::cancleUpsMessage);
		api.put("queryUpsMessageList", this::queryUpsMessageList);
		api.put("reward", this::reward);
		api.put("checkIn", this::checkIn);
		api.put("checkInResult", r -> m("isTodayCheckIn", checkedIn(auth(r), LocalDate.now().toString()) ? "1" : "0"));
		api.put("findAccount", r -> friend(auth(r), found(byLogin(r.need("username")))));
		api.put("getAccountInfoByQCode", r -> friend(auth(r), found(byUnion(r.need("accountUnionCode")))));
		api.put("sendFriendApply", this::sendFriendApply);
		api.put("queryMyFriendApply", this::queryMyFriendApply);
		api.put("managerFriendShip", this::managerFriendShip);
		api.put("queryMyFollowList", r -> follows(auth(r)));
		api.put("mobileContacts", this::mobileContacts);
		api.put("queryAccountGroupList", r -> groupsOf(auth(r)).stream().map(this::group).collect(Collectors.toList()));
		api.put("queryGroupMemberList", this::queryGroupMemberList);
		api.put("queryMyChatList", this::queryMyChatList);
		api.put("sendMessage", this::sendMessage);
		api.put("pollChatMessages", this::pollChatMessages);
		api.put("updatePushDeviceId", r -> { auth(r).pushId = r.need("deviceId"); return null; });
		api.put("updateCrashLog", this::updateCrashLog);
		api.put("checkUpdate", this::checkUpdate);
	}

	// ---------------------------------------------------------------- accounts, codes, tokens
	Object getMobileCheckCodeForRegist(Req r) throws Fail {
		String mobile = mobileField(r);
		if (byLogin(mobile) != null) throw new Fail(5, "该手机号已注册");
		return sendCode(mobile, r.s("expireMin"));
	}

	Object getMobileCheckCode(Req r) throws Fail {
		return sendCode(mobileField(r), r.s("expireMin"));
	}

	Object regist(Req r) throws Fail {
		String mobile = mobileField(r), code = r.need("code"), pw = r.need("password");
		if (!pw.equals(r.need("passwordCheck"))) throw new Fail(2, "两次输入的密码不一致");
		if (byLogin(mobile) != null) throw new Fail(5, "该手机号已注册");
		checkCode(mobile, code);
		codes.remove(mobile);
		Account a = newAccount(mobile, pw, mobile);
		a.thirds.put("sj", new String[]{mobile, a.created});
		login(a);
		return account(a, "1");
	}

	Object parentLogin(Req r) throws Fail {
		Account a = byLogin(r.need("username"));
		String pw = r.need("password");
		if (a == null) throw new Fail(3, "账号不存在");
		if (!pw.equals(a.password)) throw new Fail(3, "密码错误");
		login(a);
		return account(a, "0");
	}

	Object parentFindPassword(Req r) throws Fail {
		String mobile = mobileField(r), code = r.need("code");
		checkCode(mobile, code);
		Account a = byLogin(mobile);
		if (a == null) throw new Fail(3, "该手机号未注册");
		codes.remove(mobile);
		a.password = String.format("%06d", rnd.nextInt(1000000));
		passwords.put(mobile, a.password);
		// The new password is only printed here and kept for sentPassword; no message reaches the
		// phone.
		System.out.println("[SMS to " + mobile + "] 您的新密码为 " + a.password);
		return null;
	}

	Object thirdLogin(Req r) throws Fail {
		String openId = r.need("openId"), type = thirdType(r);
		Account a = byThird(type, openId);
		String regist = "0";
		if (a == null) { // first login with this binding: a new account without password
			a = newAccount(type + (seq + 1), null, null);
			a.nick = r.s("nickname") != null ? r.s("nickname") : a.username;
			a.thirds.put(type, new String[]{openId, a.created});
			regist = "1";
		}
		login(a);
		return account(a, regist);
	}

	Object accountThirdBind(Req r) throws Fail {
		Account a = auth(r);
		String openId = r.need("openId"), type = thirdType(r);
		Account o = byThird(type, openId);
		if (o != null && o != a) throw new Fail(5, "该第三方账号已绑定其他用户");
		a.thirds.put(type, new String[]{openId, now()});
		return account(a, "0");
	}

	Object thirdUnbind(Req r) throws Fail {
		Account a = auth(r);
		String type = thirdType(r), openId = r.s("openId");
		String[] t = a.thirds.get(type);
		if (t == null || openId != null && !openId.equals(t[0])) throw new Fail(6, "未绑定该第三方账号");
		a.thirds.remove(type);
		return account(a, "0");
	}

	Object mobileBind(Req r) throws Fail {
		Account a = auth(r);
		String mobile = mobileField(r), code = r.need("code");
		Account o = byLogin(mobile);
		if (o != null && o != a) throw new Fail(5, "该手机号已被其他账号使用");
		checkCode(mobile, code);
		codes.remove(mobile);
		a.thirds.put("sj", new String[]{mobile, now()});
		return account(a, "0");
	}

	Object mobileUnbind(Req r) throws Fail {
		Account a = auth(r);
		String code = r.need("code"), mobile = mobile(a);
		if (mobile == null) throw new Fail(6, "未绑定手机号");
		checkCode(mobile, code);
		codes.remove(mobile);
		a.thirds.remove("sj");
		return account(a, "0");
	}

	Object modifyPassword(Req r) throws Fail {
		Account a = auth(r);
		String pw = r.need("password");
		if (!pw.equals(r.need("passwordCheck"))) throw new Fail(2, "两次输入的密码不一致");
		if (a.password != null && !a.password.equals(r.s("oldPassword"))) throw new Fail(3, "原密码错误");
		a.password = pw;
		return account(a, "0");
	}

	Object updateAccount(Req r) throws Fail {
		Account a = auth(r);
		String name = r.s("username"), nick = r.s("nickname");
		if (name == null && nick == null) throw new Fail(2, "缺少参数：username 或 nickname");
		if (name != null && !name.equals(a.username)) {
			if ("1".equals(a.changed)) throw new Fail(7, "登录名只能修改一次");
			if (byLogin(name) != null && byLogin(name) != a) throw new Fail(5, "该登录名已被使用");
			a.username = name;
			a.changed = "1";
		}
		if (nick != null) a.nick = nick;
		return account(a, "0");
	}

	Object updateAccountHead(Req r) throws Fail {
		Account a = auth(r);
		a.head = store("head", a.id + "_" + id(), file(r, "headPic"), ".jpg");
		return account(a, "0");
	}

	Object sendCode(String mobile, String expireMin) {
		Code c = new Code();
		int min = num(expireMin, 10);
		c.code = String.format("%06d", rnd.nextInt(1000000));
		c.until = LocalDateTime.now().plusMinutes(min);
		codes.put(mobile, c);
		// The code is only printed and kept for sentCode; no text message is sent.
		System.out.println("[SMS to " + mobile + "] 验证码 " + c.code + "，" + min + " 分钟内有效");
		return null;
	}

	void checkCode(String mobile, String code) throws Fail {
		Code c = codes.get(mobile);
		if (c == null || !c.code.equals(code)) throw new Fail(4, "验证码错误");
		if (LocalDateTime.now().isAfter(c.until)) throw new Fail(4, "验证码已过期，请重新获取");
	}

	void login(Account a) { // a newer login replaces the older session's tokens
		if (a.token != null) {
			tokens.remove(a.token);
			chatTokens.remove(a.rong);
			replaced.put(a.token, a);
			replaced.put(a.rong, a);
		}
		a.token = rand(32);
		a.rong = rand(32);
		tokens.put(a.token, a);
		chatTokens.put(a.rong, a);
	}

	Account auth(Req r) throws Fail {
		String t = r.s("accountToken");
		Account a = t == null ? null : tokens.get(t);
		if (a == null && t != null && replaced.containsKey(t)) throw new Fail(99, "您的账号已在其他设备登录");
		if (a == null) throw new Fail(98, "登录已失效，请重新登录");
		String id = r.s("accountId");
		if (id != null && !id.equals(a.id)) throw new Fail(98, "账号与登录凭证不符");
		return a;
	}

	Account newAccount(String username, String password, String nick) {
		Account a = new Account();
		a.id = id(); a.username = username; a.password = password; a.nick = nick;
		a.created = now(); a.union = "A" + rand(10); a.beans = startBeans;
		accounts.put(a.id, a);
		return a;
	}

	String mobileField(Req r) throws Fail {
		String m = r.need("mobile");
		if (!m.matches("\\d{5,20}")) throw new Fail(2, "手机号格式不正确");
		return m;
	}

	String thirdType(Req r) throws Fail {
		String t = r.need("type");
		if (!t.equals("qq") && !t.equals("wx")) throw new Fail(2, "第三方类型错误");
		return t;
	}

	static String mobile(Account a) { String[] t = a.thirds.get("sj"); return t == null ? null : t[0]; }

	Account byLogin(String name) {
		for (Account a : accounts.values()) if (name.equals(a.username) || name.equals(mobile(a))) return a;
		return null;
	}

	Account byThird(String type, String openId) {
		for (Account a : accounts.values()) if (a.thirds.containsKey(type) && a.thirds.get(type)[0].equals(openId)) return a;
		return null;
	}

	Account byUnion(String union) {
		for (Account a : accounts.values()) if (a.union.equals(union)) return a;
		return null;
	}

	static Account found(Account a) throws Fail { if (a == null) throw new Fail(6, "该用户不存在"); return a; }

	// ---------------------------------------------------------------- students, classes, attendance
	Object queryBabyList(Req r) throws Fail {
		List<Object> l = new ArrayList<>();
		for (String id : auth(r).students) {
			Map<String, Object> s = student(students.get(id), true);
			s.put("classList", students.get(id).classes.stream().map(c -> clazz(classes.get(c))).collect(Collectors.toList()));
			l.add(s);
		}
		return l;
	}

	Object queryClassList(Req r) throws Fail {
		Account a = auth(r);
		String sid = r.s("studentId"), tid = r.s("teacherId");
		List<Clazz> l = new ArrayList<>();
		for (Clazz c : classes.values()) {
			if (sid != null ? stu(sid).classes.contains(c.id) : tid != null ? tid.equals(c.teacher)
					: r.s("schoolId") != null || groupsOf(a).contains(c)) l.add(c);
		}
		return l.stream().map(this::clazz).collect(Collectors.toList());
	}

	Object getStudentQCode(Req r) throws Fail {
		Account a = auth(r);
		Student s = stu(r.need("studentId"));
		if (!a.students.contains(s.id) && s.classes.stream().noneMatch(c -> teaches(a, c))) throw new Fail(7, "无权查看该宝宝");
		return m("stuUnionCode", s.union);
	}

	Object getStudentInfoByQCode(Req r) throws Fail {
		auth(r);
		String code = r.need("studentQCode");
		for (Student s : students.values()) if (s.union.equals(code)) return student(s, true);
		throw new Fail(6, "未找到该二维码对应的宝宝");
	}

	Object studentBind(Req r) throws Fail {
		Account a = auth(r);
		Student s = stu(r.need("studentId"));
		String code = r.need("code");
		if (a.students.contains(s.id)) throw new Fail(5, "您已绑定该宝宝");
		useBindCode(s, code);
		a.students.add(s.id);
		return null;
	}

	Object studentUnbind(Req r) throws Fail {
		Account a = auth(r);
		Student s = stu(r.need("studentId"));
		String code = r.need("code");
		if (!a.students.contains(s.id)) throw new Fail(6, "您未绑定该宝宝");
		useBindCode(s, code);
		a.students.remove(s.id);
		return null;
	}

	void useBindCode(Student s, String code) throws Fail { // the student's own bind code or an SMS code to its main mobile
		if (code.equals(s.bindCode)) return;
		checkCode(s.mobile, code);
		codes.remove(s.mobile);
	}

	Object queryAtteResultList(Req r) throws Fail {
		Account a = auth(r);
		Student s = stu(r.need("studentId"));
		if (!a.students.contains(s.id) && s.classes.stream().noneMatch(c -> teaches(a, c))) throw new Fail(7, "无权查看该宝宝");
		String cid = r.s("classId"), from = r.s("startDate"), to = r.s("endDate");
		List<Object> l = new ArrayList<>();
		for (String id : s.classes) {
			if (cid != null && !cid.equals(id)) continue;
			Clazz c = classes.get(id);
			List<Object> atte = new ArrayList<>();
			for (String[] e : s.atte)
				if (e[0].equals(id) && (from == null || e[1].compareTo(from) >= 0) && (to == null || e[1].compareTo(to) <= 0))
					atte.add(m("atteDate", e[1], "atteResult", e[2]));
			l.add(m("claId", c.id, "claMeta", c.meta, "claSchoolName", school, "claName", c.name, "atteMeta", c.meta, "atte", atte));
		}
		return l;
	}

	Student stu(String id) throws Fail {
		Student s = students.get(id);
		if (s == null) throw new Fail(6, "宝宝不存在");
		return s;
	}

	boolean teaches(Account a, String classId) {
		Clazz c = classId == null ? null : classes.get(classId);
		return c != null && a.id.equals(c.teacher);
	}

	// ---------------------------------------------------------------- messages
	Object addMessage(Req r) throws Fail {
		Account a = auth(r);
		String type = r.need("type"), uc = r.s("unionCheck"), content = r.s("content"), classId = r.s("classId");
		if (!type.matches("[1-6]")) throw new Fail(2, "留言类型错误");
		if (uc != null) for (Msg x : msgs.values()) { // a resubmission of the same message
			if (uc.equals(x.unionCheck) && x.creator.equals(a.id)) {
				if ("2".equals(x.status)) throw new Fail(90, "该留言已被删除");
				return msgJson(x);
			}
		}
		List<Part> pics = r.files.entrySet().stream().filter(e -> e.getKey().matches("picture\\d+"))
				.sorted(Comparator.comparingInt(e -> Integer.parseInt(e.getKey().substring(7))))
				.map(Map.Entry::getValue).collect(Collectors.toList());
		if ("6".equals(type) && pics.isEmpty()) throw new Fail(2, "请选择图片");
		if (content == null && pics.isEmpty()) throw new Fail(2, "请填写内容");
		if (classId != null && !classes.containsKey(classId)) throw new Fail(6, "班级不存在");
		if (classId != null && !teaches(a, classId) && a.students.stream().noneMatch(s -> students.get(s).classes.contains(classId)))
			throw new Fail(7, "您不在该班级中");
		List<String> readers = split(r.s("readerIds"));
		for (String sid : readers) {
			Student s = stu(sid);
			if (!a.students.contains(sid) && s.classes.stream().noneMatch(c -> teaches(a, c))) throw new Fail(7, "不能写给该宝宝");
		}
		if (readers.isEmpty() && classId != null) for (Student s : students.values()) if (s.classes.contains(classId)) readers.add(s.id);
		Msg x = new Msg();
		x.id = id(); x.type = type; x.creator = a.id; x.title = r.s("title"); x.content = content; x.unionCheck = uc;
		x.range = r.s("range") != null ? r.s("range") : "1";
		x.classId = classId != null ? classId : readers.isEmpty() || students.get(readers.get(0)).classes.isEmpty() ? "" : students.get(readers.get(0)).classes.get(0);
		x.readers.addAll(readers);
		x.created = msgTime();
		for (Part p : pics) {
			x.picIds.add(id());
			x.pics.add(store("message", x.id + "_" + x.pics.size(), p, ".jpg"));
		}
		msgs.put(x.id, x);
		return msgJson(x);
	}

	Object queryMessageList(Req r) throws Fail { // newest first; startTime = cursor, older messages follow
		String t = r.s("startTime");
		return select(auth(r), r).stream().filter(x -> t == null || x.created.compareTo(t) < 0)
				.sorted(NEWEST).limit(PAGE).map(this::msgJson).collect(Collectors.toList());
	}

	Object queryMessageListUpDown(Req r) throws Fail { // desc: older than startTime; asc: newer, oldest first
		List<Msg> l = select(auth(r), r);
		if ("1".equals(r.s("hasPic"))) l.removeIf(x -> x.pics.isEmpty());
		boolean asc = "asc".equals(r.s("sortorder"));
		String t = r.s("startTime");
		return l.stream().filter(x -> t == null || (asc ? x.created.compareTo(t) > 0 : x.created.compareTo(t) < 0))
				.sorted(asc ? NEWEST.reversed() : NEWEST).limit(num(r.s("pagesize"), PAGE)).map(this::msgJson).collect(Collectors.toList());
	}

	static final Comparator<Msg> NEWEST = Comparator.comparing((Msg x) -> x.created).thenComparing(x -> Long.parseLong(x.id)).reversed();

	List<Msg> select(Account a, Req r) {
		List<String> types = split(r.s("type")), cls = split(r.s("classIds")), stus = split(r.s("studentIds"));
		if (r.s("classId") != null) cls.add(r.s("classId"));
		if (r.s("studentId") != null) stus.add(r.s("studentId"));
		boolean hidden = "1".equals(r.s("IsShowHiden")), mine = "1".equals(r.s("isGetMyself"));
		String from = day(r.s("startDate")), to = day(r.s("endDate"));
		List<Msg> l = new ArrayList<>();
		for (Msg x : msgs.values()) {
			String d = x.created.substring(0, 10);
			if ("2".equals(x.status) || "1".equals(x.status) && !hidden || !types.isEmpty() && !types.contains(x.type)
					|| !cls.isEmpty() && !cls.contains(x.classId) || !stus.isEmpty() && Collections.disjoint(stus, x.readers)
					|| mine && !x.creator.equals(a.id) || from != null && d.compareTo(from) < 0 || to != null && d.compareTo(to) > 0
					|| !sees(a, x)) continue;
			l.add(x);
		}
		return l;
	}

	boolean sees(Account a, Msg x) { // creator, teacher of the class, or parent/teacher of a reader
		if (x.creator.equals(a.id) || teaches(a, x.classId)) return true;
		for (String sid : x.readers) {
			if (a.students.contains(sid)) return true;
			for (String c : students.get(sid).classes) if (teaches(a, c)) return true;
		}
		return false;
	}

	Msg msg(Account a, String id) throws Fail {
		Msg x = msgs.get(id);
		if (x == null || "2".equals(x.status)) throw new Fail(90, "该留言不存在或已删除");
		if (!sees(a, x)) throw new Fail(7, "无权查看该留言");
		return x;
	}

	Object deleteMessage(Req r) throws Fail {
		Account a = auth(r);
		Msg x = msg(a, r.need("messageId"));
		if (!x.creator.equals(a.id) && !teaches(a, x.classId)) throw new Fail(7, "只能删除自己的留言");
		x.status = "2";
		return null;
	}

	Object hideMessage(Req r) throws Fail {
		Account a = auth(r);
		Msg x = msg(a, r.need("messageId"));
		if (!x.creator.equals(a.id) && !teaches(a, x.classId)) throw new Fail(7, "只能隐藏自己的留言");
		x.status = hideState(r, x.status);
		return null;
	}

	static String hideState(Req r, String cur) { String h = r.s("isHide"); return h != null ? ("1".equals(h) ? "1" : "0") : "1".equals(cur) ? "0" : "1"; }

	Object replyMessage(Req r) throws Fail {
		Account a = auth(r);
		Msg x = msg(a, r.need("messageId"));
		String uc = r.s("unionCheck"), root = r.s("rootId"), parent = r.s("parentId"), target = r.s("targetAccountId");
		if (uc != null) for (Reply y : x.replies) if (uc.equals(y.unionCheck) && y.creator.equals(a.id)) return reply(y);
		String content = r.need("content");
		if (root != null) live(x, root);
		if (parent != null) {
			Reply p = live(x, parent);
			if (root == null) root = p.root != null ? p.root : p.id;
		}
		if (target != null && !accounts.containsKey(target)) throw new Fail(6, "回复对象不存在");
		Reply y = newReply(x, a, "0", content);
		y.root = root; y.parent = parent; y.target = target; y.unionCheck = uc;
		return reply(y);
	}

	Reply newReply(Msg x, Account a, String type, String content) {
		Reply y = new Reply();
		y.id = id(); y.msgId = x.id; y.creator = a.id; y.type = type; y.content = content; y.created = now();
		x.replies.add(y);
		return y;
	}

	Reply live(Msg x, String id) throws Fail {
		for (Reply y : x.replies) if (y.id.equals(id) && !"2".equals(y.status)) return y;
		throw new Fail(90, "该评论不存在或已删除");
	}

	Object queryReplyMessageList(Req r) throws Fail {
		Msg x = msg(auth(r), r.need("messageId"));
		String root = r.s("rootId"), parent = r.s("parentId");
		return x.replies.stream().filter(y -> !"2".equals(y.status) && (root == null || root.equals(y.root))
				&& (parent == null || parent.equals(y.parent))).map(this::reply).collect(Collectors.toList());
	}

	Object deleteReplyMessage(Req r) throws Fail {
		Reply y = ownReply(r);
		y.status = "2";
		return null;
	}

	Object hideReplyMessage(Req r) throws Fail {
		Reply y = ownReply(r);
		y.status = hideState(r, y.status);
		return null;
	}

	Reply ownReply(Req r) throws Fail { // the reply's author or the message's author may change it
		Account a = auth(r);
		String id = r.need("replyId");
		for (Msg x : msgs.values()) for (Reply y : x.replies) {
			if (!y.id.equals(id) || "2".equals(y.status) || "2".equals(x.status)) continue;
			if (!y.creator.equals(a.id) && !x.creator.equals(a.id)) throw new Fail(7, "无权操作该评论");
			return y;
		}
		throw new Fail(90, "该评论不存在或已删除");
	}

	Object upsMessage(Req r) throws Fail {
		Account a = auth(r);
		Msg x = msg(a, r.need("messageId"));
		if (x.ups.containsKey(a.id)) throw new Fail(1, "您已经赞过了");
		String[] u = {id(), now()};
		x.ups.put(a.id, u);
		return ups(x, a.id, u);
	}

	Object cancleUpsMessage(Req r) throws Fail {
		Account a = auth(r);
		Msg x = msg(a, r.need("messageId"));
		String[] u = x.ups.remove(a.id);
		if (u == null) throw new Fail(1, "您还没有赞过");
		return m("cmuId", u[0], "cmuMessageId", x.id, "cmuCreateTime", u[1], "cmuCreatorId", a.id);
	}

	Object queryUpsMessageList(Req r) throws Fail {
		Msg x = msg(auth(r), r.need("messageId"));
		return x.ups.entrySet().stream().map(e -> ups(x, e.getKey(), e.getValue())).collect(Collectors.toList());
	}

	Object reward(Req r) throws Fail { // moves beans from the parent to the message's author, noted as a reply of type 1
		Account a = auth(r);
		Msg x = msg(a, r.need("messageId"));
		String t = r.need("rewardType");
		int n = "2".equals(t) ? 10 : "1".equals(t) ? 5 : 0;
		if (n == 0) throw new Fail(2, "打赏类型错误");
		if (x.creator.equals(a.id)) throw new Fail(7, "不能打赏自己的留言");
		if (a.beans < n) throw new Fail(8, "时光豆不足");
		a.beans -= n;
		a.given += n;
		accounts.get(x.creator).beans += n;
		newReply(x, a, "1", "打赏了" + n + "个时光豆");
		return m("messageId", x.id, "giveBeans", "" + n);
	}

	Object checkIn(Req r) throws Fail {
		Account a = auth(r);
		if (checkedIn(a, LocalDate.now().toString())) throw new Fail(8, "今天已经签到过了");
		a.checkIns.add(now());
		int n = 0;
		for (LocalDate d = LocalDate.now(); checkedIn(a, d.toString()); d = d.minusDays(1)) n++;
		int got = checkinBeans[Math.min(n, checkinBeans.length) - 1];
		a.beans += got;
		// isTodayCheckIn: whether today was checked in before this call (the app shows the beans got on "0")
		return m("continuousNumber", "" + n, "todayGetBeans", "" + got, "tomorrowCanGet", "" + checkinBeans[Math.min(n + 1, checkinBeans.length) - 1],
				"allBeans", "" + a.beans, "isTodayCheckIn", "0", "checkInList", a.checkIns.stream().map(c -> m("ciCreateTime", c)).collect(Collectors.toList()));
	}

	boolean checkedIn(Account a, String day) { return a.checkIns.stream().anyMatch(t -> t.startsWith(day)); }

	// ---------------------------------------------------------------- friends, groups, chat
	Object sendFriendApply(Req r) throws Fail {
		Account a = auth(r), f = other(a, r.need("friendId"));
		String op = r.need("operation");
		Apply p = null;
		for (Apply x : applies) if ("0".equals(x.status) && (op.equals("op1") ? x.from.equals(a.id) && x.to.equals(f.id) : x.from.equals(f.id) && x.to.equals(a.id))) p = x;
		if (op.equals("op1")) {
			if ((rel(f, a) & 2) != 0) a.rel.put(f.id, rel(a, f) | 2); // the other still counts us as a friend
			else if ((rel(a, f) & 2) == 0) {
				if (p == null) {
					p = new Apply();
					p.id = id(); p.from = a.id; p.to = f.id;
					applies.add(p);
				}
				p.content = r.s("content") == null ? "" : r.s("content");
				p.created = now();
				deliver(f, invitation(a, f, "op1", p.content));
			}
		} else if (op.equals("op2") || op.equals("op3")) {
			if (p == null) throw new Fail(6, "没有待处理的好友申请");
			p.status = op.equals("op2") ? "1" : "2";
			if (op.equals("op2")) {
				a.rel.put(f.id, rel(a, f) | 2);
				f.rel.put(a.id, rel(f, a) | 2);
				deliver(f, invitation(a, f, "op2", "我们已经是好友了，开始聊天吧"));
			}
		} else throw new Fail(2, "操作类型错误");
		return friend(a, f);
	}

	Map<String, Object> invitation(Account from, Account to, String op, String content) {
		Map<String, Object> c = chat(id(), "private", from.union, from, "XH:FriendInvationMsg", from.nick);
		c.putAll(m("content", content, "extra", "", "operation", op));
		return c;
	}

	Object queryMyFriendApply(Req r) throws Fail {
		Account a = auth(r);
		String status = r.s("status");
		List<Object> l = new ArrayList<>();
		for (int i = applies.size() - 1; i >= 0; i--) {
			Apply p = applies.get(i);
			if (p.to.equals(a.id) && (status == null || status.equals(p.status))) l.add(apply(p));
		}
		return l;
	}

	Object managerFriendShip(Req r) throws Fail { // operate = the relation left: 1 none, 2 follow only, 3 friend without follow
		Account a = auth(r), f = other(a, r.need("friendId"));
		switch (r.need("operate")) {
			case "1": a.rel.remove(f.id); break;
			case "2": a.rel.put(f.id, 1); break;
			case "3":
				if ((rel(a, f) & 2) == 0) throw new Fail(7, "对方还不是您的好友");
				a.rel.put(f.id, 2);
				break;
			default: throw new Fail(2, "操作类型错误");
		}
		return friend(a, f);
	}

	Account other(Account a, String id) throws Fail {
		Account f = found(accounts.get(id));
		if (f == a) throw new Fail(7, "不能对自己操作");
		return f;
	}

	int rel(Account a, Account b) { return a.rel.getOrDefault(b.id, 0); }

	List<Object> follows(Account a) {
		List<Object> l = new ArrayList<>();
		for (Account o : accounts.values()) {
			if (rel(a, o) == 0) continue;
			Map<String, Object> f = person(o);
			f.putAll(m("asRelation", "" + rel(a, o), "asIsGetMessage", "1", "aUnionCode", o.union));
			l.add(f);
		}
		return l;
	}

	Object mobileContacts(Req r) throws Fail {
		Account a = auth(r);
		List<Object> l = new ArrayList<>();
		for (String n : split(r.need("phoneNumbers"))) {
			String d = n.replaceAll("\\D", "");
			if (d.length() == 13 && d.startsWith("86")) d = d.substring(2);
			Account o = d.isEmpty() ? null : byLogin(d);
			l.add(m("number", n, "isRegist", o == null ? "0" : "1", "isFriend", o != null && (rel(a, o) & 2) != 0 ? "1" : "0",
					"numberAccountId", o == null ? null : o.id));
		}
		return l;
	}

	List<Clazz> groupsOf(Account a) { // a class group: its teacher and the parents of its students
		return classes.values().stream().filter(c -> members(c).contains(a)).collect(Collectors.toList());
	}

	Set<Account> members(Clazz c) {
		Set<Account> s = new LinkedHashSet<>();
		if (c.teacher != null) s.add(accounts.get(c.teacher));
		for (Account a : accounts.values()) for (String sid : a.students) if (students.get(sid).classes.contains(c.id)) s.add(a);
		return s;
	}

	Map<String, Object> group(Clazz c) { return m("gId", "g" + c.id, "gGroupName", c.name); }

	Clazz groupById(String gid) { return gid.startsWith("g") ? classes.get(gid.substring(1)) : null; }

	Object queryGroupMemberList(Req r) throws Fail {
		Account a = auth(r);
		Clazz c = groupById(r.need("groupId"));
		if (c == null) throw new Fail(6, "群组不存在");
		Set<Account> ms = members(c);
		if (!ms.contains(a)) throw new Fail(7, "您不在该群组中");
		return ms.stream().map(o -> friend(a, o)).collect(Collectors.toList());
	}

	Object queryMyChatList(Req r) throws Fail {
		Account a = auth(r);
		List<Object> pending = new ArrayList<>();
		for (Apply p : applies) if (p.to.equals(a.id) && "0".equals(p.status)) pending.add(apply(p));
		return m("friendFollowList", follows(a), "groupList", groupsOf(a).stream().map(this::group).collect(Collectors.toList()), "applyList", pending);
	}

	Object sendMessage(Req r) throws Fail {
		Account a = auth(r);
		String target = r.need("targetId"), type = r.need("msgType"), cls = r.need("classify"), content = r.s("content");
		String obj = "0".equals(type) ? "XH:TxtMsg" : "1".equals(type) ? "XH:ImgMsg" : "2".equals(type) ? "XH:VcMsg" : null;
		if (obj == null || !cls.matches("[01]")) throw new Fail(2, "消息类型错误");
		List<Account> to = new ArrayList<>();
		String conv, convTarget, title = a.nick, targetUnion;
		if ("0".equals(cls)) {
			Account o = byUnion(target);
			if (o == null) throw new Fail(90, "聊天对象不存在");
			if ((rel(a, o) & 2) == 0) throw new Fail(7, "对方不是您的好友");
			to.add(o);
			conv = "private"; convTarget = a.union; targetUnion = o.union;
		} else {
			Clazz c = groupById(target);
			if (c == null) throw new Fail(90, "群组不存在");
			Set<Account> ms = members(c);
			if (!ms.remove(a)) throw new Fail(7, "您不在该群组中");
			to.addAll(ms);
			conv = "group"; convTarget = target; title = c.name; targetUnion = target;
		}
		if ("0".equals(type) && content == null) throw new Fail(2, "缺少参数：content");
		Part f = "0".equals(type) ? null : file(r, "files");
		String mid = id(), img = "1".equals(type) ? store("chat", mid, f, ".jpg") : null, voice = "2".equals(type) ? store("chat", mid, f, ".amr") : null;
		for (Account o : to) {
			Map<String, Object> c = chat(mid, conv, convTarget, a, obj, title);
			c.putAll(m("content", voice != null ? Base64.getEncoder().encodeToString(f.data) : content, "extra", r.s("extra"),
					"imageUriLarge", img, "imageUriSmall", img, "voiceUrl", voice, "duration", r.s("duration")));
			deliver(o, c);
		}
		return m("imId", mid, "imFromUserId", a.id, "imTargetId", target, "imClassify", cls, "imContent", content, "imCreateTime", now(),
				"imTargetUnionCode", targetUnion, "imImageUri", img, "imImageSmallUri", img, "imVoiceUrl", voice,
				"imDuration", r.s("duration"), "imObjectName", obj);
	}

	Map<String, Object> chat(String id, String conv, String target, Account from, String objectName, String title) {
		return m("msgId", id, "conversationType", conv, "targetId", target, "senderUserId", from.id, "objectName", objectName,
				"sentTime", Instant.now().toEpochMilli(), "userNickname", from.nick, "userImgLarge", from.head,
				"userImgNormal", from.head, "userImgSmall", from.head, "titlename", title);
	}

	void deliver(Account to, Map<String, Object> m) { chatQueues.computeIfAbsent(to.id, k -> new ArrayList<>()).add(m); }

	Object pollChatMessages(Req r) throws Fail {
		String t = r.s("token") != null ? r.s("token") : r.s("accountToken");
		Account a = t == null ? null : chatTokens.containsKey(t) ? chatTokens.get(t) : tokens.get(t);
		if (a == null && t != null && replaced.containsKey(t)) throw new Fail(99, "您的账号已在其他设备登录");
		if (a == null) throw new Fail(98, "登录已失效，请重新登录");
		List<Map<String, Object>> q = chatQueues.remove(a.id);
		return m("userId", a.union, "accountId", a.id, "messages", q == null ? List.of() : q);
	}

	// ---------------------------------------------------------------- device, crash log, version
	Object updateCrashLog(Req r) throws Fail {
		Part p = file(r, "crash");
		crashLogs.add(new String(p.data, StandardCharsets.UTF_8));
		System.out.println("[crash log] " + p.filename + " (" + p.data.length + " bytes)");
		return null;
	}

	Object checkUpdate(Req r) { // no returnResult when the app is up to date
		if (Integer.parseInt(version[0]) <= num(r.s("code"), 0)) return null;
		return m("avId", "1", "avType", "1", "avCode", version[0], "avUrl", version[1], "avCreateTime", versionTime,
				"avRemark", version[3], "avIsMust", version[2]);
	}

	// ---------------------------------------------------------------- JSON shapes of the model.*Result classes
	Map<String, Object> head(Account a) {
		return m("aId", a.id, "aUsername", a.username, "aNickname", a.nick, "ahImgSmall", a.head, "ahImgNormal", a.head, "ahImgLarge", a.head);
	}

	Map<String, Object> person(Account a) { Map<String, Object> r = head(a); r.put("aCreateTime", a.created); return r; }

	Map<String, Object> account(Account a, String regist) {
		int lv = 0;
		for (int i = 0; i < levels.length; i++) if (a.given >= Integer.parseInt(levels[i][1])) lv = i;
		int next = Math.min(lv + 1, levels.length - 1);
		List<Object> thirds = new ArrayList<>();
		a.thirds.forEach((t, v) -> thirds.add(m("atlOpenId", v[0], "atlType", t, "atlCreateTime", v[1], "atlStatus", "0")));
		Map<String, Object> r = person(a);
		r.putAll(m("aToken", a.token, "aRongToken", a.rong, "aIsChanged", a.changed, "noPassword", a.password == null ? "true" : "false",
				"thisIsRegist", regist, "aUnionCode", a.union, "allBeans", "" + a.beans, "allGiveBeans", "" + a.given,
				"levelNumber", "" + (lv + 1), "levelName", levels[lv][0], "nextLevelNumber", "" + (next + 1), "nextLevelName", levels[next][0],
				"distanceNextLevel", "" + Math.max(0, Integer.parseInt(levels[next][1]) - a.given), "thirds", thirds));
		return r;
	}

	Map<String, Object> friend(Account me, Account o) {
		Map<String, Object> r = person(o);
		r.putAll(m("aUnionCode", o.union, "isFriendOfTheOther", "" + rel(o, me), "asRelation", "" + rel(me, o)));
		return r;
	}

	Map<String, Object> apply(Apply p) {
		Map<String, Object> r = head(accounts.get(p.from));
		r.remove("aId");
		r.putAll(m("afaId", p.id, "afaStatus", p.status, "afaExtra", p.content, "aCreateTime", p.created, "afaApplyUserId", p.from));
		return r;
	}

	Map<String, Object> student(Student s, boolean full) {
		Map<String, Object> r = m("stuId", s.id, "stuName", s.name, "stuSex", s.sex, "stuNickName", s.nick, "stuUnionCode", s.union, "stuBirthday", s.birthday);
		if (full) r.putAll(m("stuMainMobile", s.mobile, "shImgLarge", s.head, "shImgNormal", s.head, "shImgSmall", s.head));
		return r;
	}

	Map<String, Object> clazz(Clazz c) {
		boolean has = !c.start.isEmpty() && !c.end.isEmpty();
		return m("claId", c.id, "claMeta", c.meta, "claName", c.name, "currStartTime", c.start, "currEndTime", c.end, "hasCurr", has ? "1" : "0");
	}

	Map<String, Object> msgJson(Msg x) {
		Clazz c = classes.get(x.classId);
		Map<String, Object> r = m("cmId", x.id, "cmType", x.type, "cmClassId", x.classId, "cmCreatorId", x.creator, "cmRange", x.range,
				"cmTitle", x.title == null ? "" : x.title, "cmIsPic", x.pics.isEmpty() ? "0" : "1", "cmeContent", x.content == null ? "" : x.content,
				"cmCreateTime", x.created, "schoolName", school, "cmStatus", x.status, "className", c == null ? "" : c.name);
		r.putAll(person(accounts.get(x.creator)));
		r.put("upsList", x.ups.entrySet().stream().map(e -> ups(x, e.getKey(), e.getValue())).collect(Collectors.toList()));
		r.put("readerList", x.readers.stream().map(s -> student(students.get(s), false)).collect(Collectors.toList()));
		r.put("replyList", x.replies.stream().filter(y -> !"2".equals(y.status)).map(this::reply).collect(Collectors.toList()));
		r.put("picList", pics(x));
		return r;
	}

	List<Object> pics(Msg x) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < x.pics.size(); i++) {
			String u = x.pics.get(i);
			l.add(m("cmpId", x.picIds.get(i), "cmpMessageId", x.id, "cmpUrlSmall", u, "cmpUrlNormal", u, "cmpUrlOriginal", u,
					"cmpOrder", i, "cmpStatus", "0", "cmpCreateTime", x.created));
		}
		return l;
	}

	Map<String, Object> ups(Msg x, String accountId, String[] u) {
		Map<String, Object> r = head(accounts.get(accountId));
		r.putAll(m("cmuId", u[0], "cmuCreateTime", u[1], "cmuMessageId", x.id));
		return r;
	}

	Map<String, Object> reply(Reply y) {
		Account c = accounts.get(y.creator), t = y.target == null ? null : accounts.get(y.target);
		// a root reply has an empty cmcRootId: the app finds root replies by rootId=''
		Map<String, Object> r = m("cmcId", y.id, "cmcRootId", y.root == null ? "" : y.root, "cmcMessageId", y.msgId, "cmcParentId", y.parent,
				"cmcTargetAccountId", y.target, "cmcContent", y.content, "cmcCreatorId", y.creator, "cmcType", y.type,
				"cmcCreateTime", y.created, "cmcStatus", y.status, "cmcCreatorUsername", c.username, "cmcCreatorNickname", c.nick,
				"cmcCreatorHeadImgLarge", c.head, "cmcCreatorHeadImgNormal", c.head, "cmcCreatorHeadImgSmall", c.head);
		if (t != null) r.putAll(m("cmcTargetUsername", t.username, "cmcTargetNickname", t.nick, "cmcTargetHeadImgLarge", t.head,
				"cmcTargetHeadImgNormal", t.head, "cmcTargetHeadImgSmall", t.head));
		return r;
	}

	// ---------------------------------------------------------------- HTTP, files, JSON
	synchronized void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/jx/api/")) {
				Api a = api.get(path.substring(8));
				Object out;
				if (a == null) out = m("result", 0, "errorCode", 404, "msg", "接口不存在：" + path.substring(8));
				else try {
					out = m("result", 1, "errorCode", 0, "msg", "成功", "returnResult", a.call(parse(ex)));
				} catch (Fail f) {
					out = m("result", 0, "errorCode", f.code, "msg", f.getMessage());
				}
				send(ex, a == null ? 404 : 200, "application/json;charset=UTF-8", json(out).getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] b = files.get(path);
				if (b == null) send(ex, 404, "text/plain;charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, contentType(path), b);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=UTF-8", json(m("result", 0, "errorCode", 500, "msg", "服务器内部错误")).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) ex.getResponseBody().write(body);
	}

	static String contentType(String path) {
		String e = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		switch (e) {
			case "html": return "text/html;charset=UTF-8";
			case "jpg": case "jpeg": return "image/jpeg";
			case "png": return "image/png";
			case "gif": return "image/gif";
			case "amr": return "audio/amr";
			case "apk": return "application/vnd.android.package-archive";
			default: return "application/octet-stream";
		}
	}

	void page(String path, String title, String body) {
		files.put(path, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	Part file(Req r, String name) throws Fail {
		Part p = r.files.get(name);
		if (p == null || p.data.length == 0) throw new Fail(2, "缺少文件：" + name);
		return p;
	}

	String store(String dir, String name, Part p, String defExt) {
		int i = p.filename == null ? -1 : p.filename.lastIndexOf('.');
		String path = "/upload/" + dir + "/" + name + (i >= 0 && p.filename.length() - i <= 6 ? p.filename.substring(i).toLowerCase() : defExt);
		files.put(path, p.data);
		return path;
	}

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		if (ex.getRequestURI().getRawQuery() != null) form(r, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
		if (ct != null && ct.toLowerCase().startsWith("multipart/") && b.find()) multipart(r, body, b.group(1));
		else if (body.length > 0) form(r, new String(body, StandardCharsets.UTF_8));
		return r;
	}

	static void form(Req r, String s) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			r.f.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static void multipart(Req r, byte[] b, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8), crlf2 = {'\r', '\n', '\r', '\n'};
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2, next = indexOf(b, delim, start), headEnd = indexOf(b, crlf2, start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = headParam(head, "name"), filename = headParam(head, "filename");
			if (filename != null) {
				Part p = new Part();
				p.filename = filename;
				p.data = data;
				r.files.put(name, p);
			} else if (name != null) r.f.put(name, new String(data, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	static String headParam(String head, String key) {
		Matcher m = Pattern.compile("(?i)[; ]" + key + "=(?:\"([^\"]*)\"|([^;\\r\\n]*))").matcher(head);
		return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2).trim()) : null;
	}

	static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}

	static String json(Object o) { StringBuilder b = new StringBuilder(); write(b, o); return b.toString(); }

	static void write(StringBuilder b, Object o) {
		if (o == null) b.append("null");
		else if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (e.getValue() == null) continue; // absent fields stay null in the result class
				if (b.charAt(b.length() - 1) != '{') b.append(',');
				write(b, e.getKey().toString());
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			for (Object e : (Collection<?>) o) {
				if (b.charAt(b.length() - 1) != '[') b.append(',');
				write(b, e);
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean) b.append(o);
		else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c == '\n') b.append("\\n");
				else if (c == '\r') b.append("\\r");
				else if (c == '\t') b.append("\\t");
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static List<String> split(String s) {
		List<String> l = new ArrayList<>();
		if (s != null) for (String x : s.split(",")) if (!x.isBlank()) l.add(x.trim());
		return l;
	}

	static int num(String s, int def) {
		try { return s == null ? def : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
	}

	static String day(String s) { return s == null ? null : s.substring(0, Math.min(10, s.length())); }

	String now() { return LocalDateTime.now().format(TS); }

	String msgTime() { // distinct per message, so createTime works as a paging cursor
		LocalDateTime t = LocalDateTime.now().withNano(0);
		if (!t.isAfter(lastMsg)) t = lastMsg.plusSeconds(1);
		lastMsg = t;
		return t.format(TS);
	}

	String id() { return String.valueOf(++seq); }

	String rand(int n) {
		String abc = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) b.append(abc.charAt(rnd.nextInt(abc.length())));
		return b.toString();
	}
}
