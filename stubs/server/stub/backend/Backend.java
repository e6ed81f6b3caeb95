/*
 * Routes each endpoint path through call to a handler that checks the query, changes the shared
 * lists of users, consultations, per-user messages and phone codes, and answers a map whose result
 * is "1", or "0" with an errorMessage; an unknown path gives null. A consultation starts waiting
 * for a grab, or waiting for a reply when a settled lawyer was named; grab binds a lawyer and
 * moves it to waiting for a reply, reply then adds answers from that lawyer only, and close by the
 * asker ends it, with a message to the asker at each of these steps. Grabbing and replying need a
 * lawyer account whose profile has been saved. List endpoints go through page, which reads pageNo
 * and pageSize (falling back to 1 and 10) and reports the full count beside the slice. Ids come
 * from one counter with a prefix per kind, and a phone code is six digits, kept one per mobile,
 * printed to standard output, usable once and for ten minutes.
 */
package stub.backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The rules and the in-memory state of the backend stand-in: accounts, consultations, replies,
 * messages and points. One method per endpoint; each takes the query parameters (already decoded
 * once) and answers the JSON object as a map. Callers serialize access through {@link #call}.
 */
final class Backend {

    static final String WAIT_GRAB = "待抢答";
    static final String WAIT_REPLY = "待回答";
    static final String FINISHED = "已结束";

    static final String NORMAL = "2";
    static final String LAWYER = "3";

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long CODE_LIFETIME_MILLIS = 10 * 60 * 1000L;

    private static final class User {
        String unid;
        String loginName;
        String password;
        String mobile;
        String yhlx;
        String name = "";
        String imgUrl = "";
        String yx = "";
        String dh = "";
        long jfs;
        long jbs;
        String drpx = "0";
        String lastSignDay;
        // Lawyer profile; profileSaved is the "settled in" (入驻) flag.
        boolean profileSaved;
        String lxDh = "";
        String lxDz = "";
        String ssLs = "";
        String zyZh = "";
        String zyzhTime = "";
        String zyTc = "";
        List<String> files = new ArrayList<String>();

        String displayName() {
            return name.isEmpty() ? loginName : name;
        }
    }

    private static final class Reply {
        User lawyer;
        String hfnr;
        String cjsj;
    }

    private static final class Consultation {
        String unid;
        User asker;
        String title;
        String lxfs;
        String zxlx;
        String content;
        boolean open;
        String zt;
        User lawyer;
        List<String> images = new ArrayList<String>();
        List<Reply> replies = new ArrayList<Reply>();
        String cjsj;

        boolean repliedBy(User user) {
            for (Reply reply : replies) {
                if (reply.lawyer == user) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class Code {
        String code;
        long expires;
        boolean used;
    }

    /** The query of one request; text() undoes the client's own URL-encoding of a parameter. */
    static final class Query {
        private final Map<String, String> values;

        Query(Map<String, String> values) {
            this.values = values;
        }

        String get(String name) {
            return values.get(name);
        }

        String text(String name) {
            String value = values.get(name);
            if (value == null) {
                return null;
            }
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException e) {
                return value;
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        int integer(String name, int fallback) {
            try {
                return Integer.parseInt(values.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    private final Seed seed;
    private final String root;
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<User>();
    private final List<Consultation> consultations = new ArrayList<Consultation>();
    private final Map<String, List<Map<String, Object>>> messages = new HashMap<String, List<Map<String, Object>>>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private int nextId = 1;

    /** root is the server address without a path, e.g. http://127.0.0.1:8080. */
    Backend(Seed seed, String root) {
        this.seed = seed;
        this.root = root;
    }

    synchronized Map<String, Object> call(String endpoint, Query q) {
        switch (endpoint) {
            case "lo/Dr": return login(q);
            case "lo/sjdl": return loginByPhone(q);
            case "lo/getPtyhZc": return register(q, NORMAL);
            case "lo/getLsyhZc": return register(q, LAWYER);
            case "lo/fsyzm": return sendCode(q);
            case "lo/lrmm": return resetPassword(q);
            case "lo/xgmm": return changePassword(q);
            case "flzx/getLsxxForm": return lawyerDetail(q);
            case "flzx/getZxlx": return fields();
            case "flzx/getLsxxList": return lawyerList(q);
            case "flzx/saveZxzx": return saveConsultation(q);
            case "flzx/getZxzxForm": return consultationDetail(q);
            case "flzx/yhNGkList": return ownConsultations(q, false);
            case "flzx/yhGkList": return ownConsultations(q, true);
            case "flzx/getGkzxList": return publicConsultations(q);
            case "flzx/getLszxList": return answeredConsultations(q);
            case "lo/getLspm": return answerRanking(q);
            case "flzx/saveZxhf": return reply(q);
            case "flzx/dhdList": return waitingForAnswer(q);
            case "flzx/dqdList": return waitingForGrab(q);
            case "flzx/qd": return grab(q);
            case "flzx/gbzx": return close(q);
            case "flzx/getVideoList": return videoList(q);
            case "flzx/getVideoForm": return videoDetail(q);
            case "lo/getUserInfo": return normalProfile(q);
            case "lo/saveUser": return saveNormalProfile(q);
            case "lo/getLsInfo": return lawyerProfile(q);
            case "lo/getLsyhXx": return saveLawyerProfile(q);
            case "lo/getMessageList": return messageList(q);
            case "flzx/sytp": return ads();
            case "flzx/getDrgzList": return rules();
            case "flzx/pfdrPm": return popularizationRanking(q);
            case "lo/drPx": return selection(q);
            case "flzx/Jfdhcz": return exchange(q);
            case "lo/mrQd": return signIn(q);
            case "lo/getFlcs": return gameQuestions();
            case "lo/tjjf": return gameScore(q);
            case "lo/getVersion": return version(q);
            default: return null;
        }
    }

    synchronized boolean knowsUser(String userId) {
        return findUser(userId) != null;
    }

    synchronized String lastSmsCode(String mobile) {
        Code code = codes.get(mobile);
        return code == null ? null : code.code;
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> register(Query q, String type) {
        String loginName = trim(q.text("user_loginname"));
        String password = q.get("user_password");
        String mobile = trim(q.get("mobile"));
        if (loginName.isEmpty()) {
            return fail("请输入用户名");
        }
        if (password == null || password.isEmpty()) {
            return fail("请输入密码");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return fail("手机号格式不正确");
        }
        for (User user : users) {
            if (user.loginName.equals(loginName)) {
                return fail("用户名已存在");
            }
            if (user.mobile.equals(mobile)) {
                return fail("该手机号已注册");
            }
        }
        User user = new User();
        user.unid = newId("u");
        user.loginName = loginName;
        user.password = password;
        user.mobile = mobile;
        user.dh = mobile;
        user.lxDh = mobile;
        user.yhlx = type;
        users.add(user);
        return ok();
    }

    private Map<String, Object> login(Query q) {
        String loginName = trim(q.text("user_loginname"));
        String password = q.get("user_password");
        for (User user : users) {
            if (user.loginName.equals(loginName) && user.password.equals(password)) {
                return loginAnswer(user);
            }
        }
        return fail("用户名或密码错误");
    }

    private Map<String, Object> loginByPhone(Query q) {
        String mobile = trim(q.get("mobile"));
        User user = findByMobile(mobile);
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!useCode(mobile, q.get("code"))) {
            return fail("验证码错误或已失效");
        }
        return loginAnswer(user);
    }

    private Map<String, Object> loginAnswer(User user) {
        Map<String, Object> answer = ok();
        answer.put("userId", user.unid);
        answer.put("user_name", urlEncode(user.displayName()));
        answer.put("user_loginname", user.loginName);
        answer.put("yhlx", user.yhlx);
        answer.put("jbs", String.valueOf(user.jbs));
        answer.put("jfs", String.valueOf(user.jfs));
        answer.put("jfpm", pointsRank(user));
        answer.put("imgUrl", url(user.imgUrl));
        answer.put("drdj", urlEncode(seed.grade(user.jfs)));
        answer.put("drpx", user.drpx);
        answer.put("sfsy", examined(user) ? "1" : "0");
        answer.put("flcs", questionList());
        answer.put("hxc", seed.hxc);
        return answer;
    }

    private Map<String, Object> sendCode(Query q) {
        String mobile = trim(q.get("mobile"));
        if (!MOBILE.matcher(mobile).matches()) {
            return fail("手机号格式不正确");
        }
        if (findByMobile(mobile) == null) {
            return fail("该手机号未注册");
        }
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.expires = System.currentTimeMillis() + CODE_LIFETIME_MILLIS;
        codes.put(mobile, code);
        System.out.println("[backend] SMS code for " + mobile + ": " + code.code);
        return ok();
    }

    private Map<String, Object> resetPassword(Query q) {
        String mobile = trim(q.get("mobile"));
        String password = q.get("xmm");
        User user = findByMobile(mobile);
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (password == null || password.isEmpty()) {
            return fail("请输入新密码");
        }
        if (!useCode(mobile, q.get("code"))) {
            return fail("验证码错误或已失效");
        }
        user.password = password;
        return ok();
    }

    private Map<String, Object> changePassword(Query q) {
        String loginName = trim(q.text("user_loginname"));
        String oldPassword = q.get("omm");
        String newPassword = q.get("xmm");
        User user = null;
        for (User candidate : users) {
            if (candidate.loginName.equals(loginName)) {
                user = candidate;
            }
        }
        if (user == null) {
            return fail("用户不存在");
        }
        if (!user.password.equals(oldPassword)) {
            return fail("原密码错误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return fail("请输入新密码");
        }
        user.password = newPassword;
        return ok();
    }

    private boolean useCode(String mobile, String given) {
        Code code = codes.get(mobile);
        if (code == null || code.used || given == null || !code.code.equals(given.trim())
                || System.currentTimeMillis() > code.expires) {
            return false;
        }
        code.used = true;
        return true;
    }

    // ---------------------------------------------------------------- profiles

    private Map<String, Object> normalProfile(Query q) {
        User user = findUser(q.get("userId"));
        if (user == null) {
            return noUser();
        }
        Map<String, Object> answer = ok();
        answer.put("imgUrl", url(user.imgUrl));
        answer.put("user_name", user.displayName());
        answer.put("yx", user.yx);
        answer.put("dh", user.dh);
        return answer;
    }

    private Map<String, Object> saveNormalProfile(Query q) {
        User user = findUser(q.get("userId"));
        if (user == null) {
            return noUser();
        }
        String name = trim(q.text("name"));
        if (name.isEmpty()) {
            return fail("请输入姓名");
        }
        user.name = name;
        user.yx = trim(q.get("yx"));
        user.dh = trim(q.get("dh"));
        if (q.get("img") != null) {
            user.imgUrl = q.get("img").trim();
        }
        Map<String, Object> answer = ok();
        answer.put("imgUrl", url(user.imgUrl));
        answer.put("user_name", user.displayName());
        return answer;
    }

    private Map<String, Object> lawyerProfile(Query q) {
        User user = findUser(q.get("userId"));
        if (user == null) {
            return noUser();
        }
        if (!LAWYER.equals(user.yhlx)) {
            return fail("该用户不是律师");
        }
        Map<String, Object> answer = ok();
        answer.put("imgUrl", url(user.imgUrl));
        answer.put("user_name", user.displayName());
        answer.put("yx", user.yx);
        answer.put("lxDh", user.lxDh);
        answer.put("lxDz", user.lxDz);
        answer.put("ssLs", user.ssLs);
        answer.put("zyZh", user.zyZh);
        answer.put("zyzh_time", user.zyzhTime);
        answer.put("zyTc", user.zyTc);
        answer.put("fileUrl", urlList(user.files));
        return answer;
    }

    private Map<String, Object> saveLawyerProfile(Query q) {
        User user = findUser(q.get("userId"));
        if (user == null) {
            return noUser();
        }
        if (!LAWYER.equals(user.yhlx)) {
            return fail("该用户不是律师");
        }
        String name = trim(q.text("name"));
        String zyTc = trim(q.get("zyTc"));
        String zyZh = trim(q.get("zyZh"));
        String ssLs = trim(q.text("ssLs"));
        if (name.isEmpty() || zyTc.isEmpty() || zyZh.isEmpty() || ssLs.isEmpty()) {
            return fail("请填写完整的律师信息");
        }
        for (String code : zyTc.split(",")) {
            if (seed.fieldName(code.trim()) == null) {
                return fail("擅长领域不正确");
            }
        }
        user.name = name;
        user.yx = trim(q.get("yx"));
        user.zyTc = zyTc;
        user.zyzhTime = trim(q.get("zyzh_time"));
        user.zyZh = zyZh;
        user.ssLs = ssLs;
        user.lxDh = trim(q.get("lxDh"));
        user.lxDz = trim(q.text("lxDz"));
        if (q.get("img") != null) {
            user.imgUrl = q.get("img").trim();
        }
        user.files = splitList(q.get("files"));
        user.profileSaved = true;
        return ok();
    }

    // ---------------------------------------------------------------- lawyers

    private Map<String, Object> lawyerList(Query q) {
        if (findUser(q.get("userId")) == null) {
            return noUser();
        }
        String search = trim(q.text("title"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (User user : users) {
            if (examinedLawyer(user) && user.displayName().contains(search)) {
                rows.add(lawyerRow(user));
            }
        }
        return page(rows, q);
    }

    private Map<String, Object> lawyerDetail(Query q) {
        User lawyer = findUser(q.get("unid"));
        if (!examinedLawyer(lawyer)) {
            return fail("律师不存在");
        }
        Map<String, Object> answer = ok();
        answer.put("lsxx", lawyerRow(lawyer));
        return answer;
    }

    private Map<String, Object> lawyerRow(User lawyer) {
        String fields = fieldNames(lawyer.zyTc);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("unid", lawyer.unid);
        row.put("imgUrl", url(lawyer.imgUrl));
        row.put("user_name", lawyer.displayName());
        row.put("lxDh", lawyer.lxDh);
        row.put("yx", lawyer.yx);
        row.put("lxDz", lawyer.lxDz);
        row.put("ssLs", lawyer.ssLs);
        row.put("zyTcmc", fields);
        // There is no introduction field to fill in, so it is made up from the profile.
        row.put("lsjj", lawyer.ssLs + "律师" + (fields.isEmpty() ? "" : "，擅长" + fields) + "。");
        return row;
    }

    private Map<String, Object> fields() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Seed.Field field : seed.zxlx) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("zxlx", field.zxlx);
            row.put("zxlxmc", field.zxlxmc);
            rows.add(row);
        }
        Map<String, Object> answer = ok();
        answer.put("list", rows);
        return answer;
    }

    private Map<String, Object> answerRanking(Query q) {
        if (findUser(q.get("userId")) == null) {
            return noUser();
        }
        List<User> lawyers = new ArrayList<User>();
        final Map<User, Integer> answered = new HashMap<User, Integer>();
        for (User user : users) {
            if (examinedLawyer(user)) {
                lawyers.add(user);
                int count = 0;
                for (Consultation consultation : consultations) {
                    if (consultation.repliedBy(user)) {
                        count++;
                    }
                }
                answered.put(user, count);
            }
        }
        Collections.sort(lawyers, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return answered.get(b) - answered.get(a);
            }
        });
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (User lawyer : lawyers) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("pm", String.valueOf(rows.size() + 1));
            row.put("imgUrl", url(lawyer.imgUrl));
            row.put("user_name", lawyer.displayName());
            row.put("hds", String.valueOf(answered.get(lawyer)));
            rows.add(row);
        }
        return page(rows, q);
    }

    // ---------------------------------------------------------------- consultations

    private Map<String, Object> saveConsultation(Query q) {
        User user = findUser(q.get("userId"));
        if (user == null) {
            return noUser();
        }
        String title = trim(q.text("title"));
        String content = trim(q.text("content"));
        String zxlx = trim(q.get("zxlx"));
        if (title.isEmpty()) {
            return fail("请输入咨询标题");
        }
        if (content.isEmpty()) {
            return fail("请输入咨询内容");
        }
        if (seed.fieldName(zxlx) == null) {
            return fail("请选择咨询类型");
        }
        User lawyer = null;
        String lawyerId = trim(q.get("zdls_unid"));
        if (!lawyerId.isEmpty()) {
            lawyer = findUser(lawyerId);
            if (!examinedLawyer(lawyer)) {
                return fail("所选律师不存在");
            }
        }
        Consultation consultation = new Consultation();
        consultation.unid = newId("zx");
        consultation.asker = user;
        consultation.title = title;
        consultation.content = content;
        consultation.zxlx = zxlx;
        consultation.lxfs = trim(q.get("lxfs"));
        consultation.open = "1".equals(trim(q.get("sfgk")));
        consultation.lawyer = lawyer;
        consultation.zt = lawyer == null ? WAIT_GRAB : WAIT_REPLY;
        consultation.images = splitList(q.get("img"));
        consultation.cjsj = now();
        consultations.add(consultation);
        return ok();
    }

    private Map<String, Object> consultationDetail(Query q) {
        Consultation consultation = findConsultation(q.get("unid"));
        if (consultation == null) {
            return fail("咨询不存在");
        }
        User user = findUser(q.get("userId"));
        if (!consultation.open && user != consultation.asker && (user == null || !LAWYER.equals(user.yhlx))) {
            return fail("该咨询不公开");
        }
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("unid", consultation.unid);
        detail.put("imgUrl", url(consultation.asker.imgUrl));
        detail.put("user_name", consultation.asker.displayName());
        detail.put("title", consultation.title);
        detail.put("content", consultation.content);
        detail.put("zxlxmc", seed.fieldName(consultation.zxlx));
        detail.put("zt", consultation.zt);
        detail.put("cjsj", consultation.cjsj);
        List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
        for (Reply reply : consultation.replies) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("ls_unid", reply.lawyer.unid);
            row.put("imgUrl", url(reply.lawyer.imgUrl));
            row.put("user_name", reply.lawyer.displayName());
            row.put("ssLs", reply.lawyer.ssLs);
            row.put("hfnr", reply.hfnr);
            row.put("cjsj", reply.cjsj);
            replies.add(row);
        }
        Map<String, Object> answer = ok();
        answer.put("zxzx", detail);
        answer.put("fileUrl", urlList(consultation.images));
        answer.put("hfList", replies);
        return answer;
    }

    private Map<String, Object> publicConsultations(Query q) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Consultation consultation : newestFirst()) {
            if (consultation.open) {
                rows.add(consultationRow(consultation));
            }
        }
        return page(rows, q);
    }

    private Map<String, Object> ownConsultations(Query q, boolean open) {
        User user = findUser(q.get("userId"));
        if (user == null) {
            return noUser();
        }
        String search = trim(q.text("title"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Consultation consultation : newestFirst()) {
            if (consultation.asker == user && consultation.open == open && consultation.title.contains(search)) {
                rows.add(consultationRow(consultation));
            }
        }
        return page(rows, q);
    }

    private Map<String, Object> waitingForGrab(Query q) {
        User lawyer = findUser(q.get("userId"));
        if (lawyer == null) {
            return noUser();
        }
        if (!LAWYER.equals(lawyer.yhlx)) {
            return fail("该用户不是律师");
        }
        String search = trim(q.text("title"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Consultation consultation : newestFirst()) {
            if (WAIT_GRAB.equals(consultation.zt) && consultation.title.contains(search)) {
                rows.add(consultationRow(consultation));
            }
        }
        return page(rows, q);
    }

    private Map<String, Object> waitingForAnswer(Query q) {
        User lawyer = findUser(q.get("userId"));
        if (lawyer == null) {
            return noUser();
        }
        String search = trim(q.text("title"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Consultation consultation : newestFirst()) {
            if (WAIT_REPLY.equals(consultation.zt) && consultation.lawyer == lawyer
                    && !consultation.repliedBy(lawyer) && consultation.title.contains(search)) {
                rows.add(consultationRow(consultation));
            }
        }
        return page(rows, q);
    }

    private Map<String, Object> answeredConsultations(Query q) {
        User lawyer = findUser(q.get("userId"));
        if (lawyer == null) {
            return noUser();
        }
        String search = trim(q.text("title"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Consultation consultation : newestFirst()) {
            if (consultation.repliedBy(lawyer) && consultation.title.contains(search)) {
                rows.add(consultationRow(consultation));
            }
        }
        return page(rows, q);
    }

    private Map<String, Object> consultationRow(Consultation consultation) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("unid", consultation.unid);
        row.put("imgUrl", url(consultation.asker.imgUrl));
        row.put("user_name", consultation.asker.displayName());
        row.put("drdj", seed.grade(consultation.asker.jfs));
        row.put("title", consultation.title);
        row.put("zxlxmc", seed.fieldName(consultation.zxlx));
        row.put("zt", consultation.zt);
        row.put("hfs", String.valueOf(consultation.replies.size()));
        row.put("cjsj", consultation.cjsj);
        return row;
    }

    private Map<String, Object> grab(Query q) {
        User lawyer = findUser(q.get("userId"));
        if (lawyer == null) {
            return noUser();
        }
        Map<String, Object> refusal = checkLawyer(lawyer);
        if (refusal != null) {
            return refusal;
        }
        Consultation consultation = findConsultation(q.get("unid"));
        if (consultation == null) {
            return fail("咨询不存在");
        }
        if (FINISHED.equals(consultation.zt)) {
            return fail("该咨询已结束");
        }
        if (!WAIT_GRAB.equals(consultation.zt)) {
            return fail("该咨询已被其他律师抢答");
        }
        consultation.lawyer = lawyer;
        consultation.zt = WAIT_REPLY;
        message(consultation.asker, "咨询已被抢答",
                "律师" + lawyer.displayName() + "已抢答您的咨询“" + consultation.title + "”，请等待回答。");
        return ok();
    }

    private Map<String, Object> reply(Query q) {
        User lawyer = findUser(q.get("userId"));
        if (lawyer == null) {
            return noUser();
        }
        Map<String, Object> refusal = checkLawyer(lawyer);
        if (refusal != null) {
            return refusal;
        }
        Consultation consultation = findConsultation(q.get("unid"));
        if (consultation == null) {
            return fail("咨询不存在");
        }
        if (FINISHED.equals(consultation.zt)) {
            return fail("该咨询已结束");
        }
        if (WAIT_GRAB.equals(consultation.zt)) {
            return fail("请先抢答该咨询");
        }
        if (consultation.lawyer != lawyer) {
            return fail("该咨询由其他律师回答");
        }
        String text = trim(q.text("hfnr"));
        if (text.isEmpty()) {
            return fail("请输入回复内容");
        }
        Reply reply = new Reply();
        reply.lawyer = lawyer;
        reply.hfnr = text;
        reply.cjsj = now();
        consultation.replies.add(reply);
        message(consultation.asker, "咨询有新回复",
                "律师" + lawyer.displayName() + "回复了您的咨询“" + consultation.title + "”：" + text);
        return ok();
    }

    private Map<String, Object> close(Query q) {
        User user = findUser(q.get("userId"));
        if (user == null) {
            return noUser();
        }
        Consultation consultation = findConsultation(q.get("unid"));
        if (consultation == null) {
            return fail("咨询不存在");
        }
        if (consultation.asker != user) {
            return fail("只能关闭自己发布的咨询");
        }
        if (FINISHED.equals(consultation.zt)) {
            return fail("该咨询已结束");
        }
        consultation.zt = FINISHED;
        message(user, "咨询已结束", "您的咨询“" + consultation.title + "”已关闭。");
        return ok();
    }

    private Map<String, Object> checkLawyer(User user) {
        if (!LAWYER.equals(user.yhlx)) {
            return fail("只有律师可以抢答和回答咨询");
        }
        if (!user.profileSaved) {
            return fail("您尚未入驻，请先完善律师信息");
        }
        return null;
    }

    // ---------------------------------------------------------------- messages

    private void message(User user, String title, String content) {
        List<Map<String, Object>> list = messages.get(user.unid);
        if (list == null) {
            list = new ArrayList<Map<String, Object>>();
            messages.put(user.unid, list);
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("unid", newId("m"));
        row.put("title", title);
        row.put("content", content);
        row.put("cjsj", now());
        list.add(0, row);
    }

    private Map<String, Object> messageList(Query q) {
        User user = findUser(q.get("userId"));
        if (user == null) {
            return noUser();
        }
        List<Map<String, Object>> list = messages.get(user.unid);
        return page(list == null ? new ArrayList<Map<String, Object>>() : list, q);
    }

    // ---------------------------------------------------------------- points

    private Map<String, Object> signIn(Query q) {
        User user = findUser(q.get("userId"));
        if (user == null) {
            return noUser();
        }
        String today = LocalDate.now().toString();
        if (today.equals(user.lastSignDay)) {
            return fail("今天已经签到过了");
        }
        user.lastSignDay = today;
        user.jfs += seed.signInPoints;
        Map<String, Object> answer = ok();
        answer.put("jbs", String.valueOf(user.jbs));
        answer.put("jfs", String.valueOf(user.jfs));
        answer.put("dj", seed.grade(user.jfs));
        return answer;
    }

    private Map<String, Object> gameScore(Query q) {
        User user = findUser(q.get("userId"));
        if (user == null) {
            return noUser();
        }
        int score = q.integer("jf", -1);
        if (score < 0) {
            return fail("游戏成绩不正确");
        }
        user.jfs += score;
        return ok();
    }

    private Map<String, Object> exchange(Query q) {
        User user = findUser(q.get("userId"));
        if (user == null) {
            return noUser();
        }
        long amount;
        try {
            amount = Long.parseLong(q.get("jfs").trim());
        } catch (RuntimeException e) {
            amount = -1;
        }
        if (amount <= 0) {
            return fail("请输入正确的兑换积分数");
        }
        if (amount > user.jfs) {
            return fail("积分不足，当前积分" + user.jfs);
        }
        long gold = amount / seed.pointsPerGold;
        if (gold == 0) {
            return fail("至少需要" + seed.pointsPerGold + "积分才能兑换1个金币");
        }
        user.jfs -= gold * seed.pointsPerGold;
        user.jbs += gold;
        Map<String, Object> answer = ok();
        answer.put("jfs", String.valueOf(user.jfs));
        answer.put("jbs", String.valueOf(user.jbs));
        answer.put("jfpm", pointsRank(user));
        return answer;
    }

    private Map<String, Object> selection(Query q) {
        User user = findUser(q.get("pUnid"));
        if (user == null) {
            return noUser();
        }
        String flag = trim(q.get("drPx"));
        if (!"1".equals(flag) && !"0".equals(flag)) {
            return fail("参数不正确");
        }
        user.drpx = flag;
        return ok();
    }

    private Map<String, Object> popularizationRanking(Query q) {
        List<User> taking = new ArrayList<User>();
        for (User user : users) {
            if ("1".equals(user.drpx)) {
                taking.add(user);
            }
        }
        Collections.sort(taking, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Long.compare(b.jfs, a.jfs);
            }
        });
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (User user : taking) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("imgUrl", url(user.imgUrl));
            row.put("user_name", user.displayName());
            row.put("drdj", seed.grade(user.jfs));
            rows.add(row);
        }
        return page(rows, q);
    }

    private Map<String, Object> rules() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String rule : seed.drgz) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("type", rule);
            rows.add(row);
        }
        Map<String, Object> answer = ok();
        answer.put("list", rows);
        return answer;
    }

    /** 1 plus the number of users holding more points. */
    private String pointsRank(User user) {
        int rank = 1;
        for (User other : users) {
            if (other.jfs > user.jfs) {
                rank++;
            }
        }
        return String.valueOf(rank);
    }

    // ---------------------------------------------------------------- content from the seed

    private Map<String, Object> ads() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Seed.Ad ad : seed.ads) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("url", url(ad.url));
            rows.add(row);
        }
        Map<String, Object> answer = ok();
        answer.put("list", rows);
        return answer;
    }

    private Map<String, Object> videoList(Query q) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Seed.Video video : seed.videos) {
            rows.add(videoRow(video));
        }
        return page(rows, q);
    }

    private Map<String, Object> videoDetail(Query q) {
        String unid = q.get("unid");
        for (Seed.Video video : seed.videos) {
            if (video.unid.equals(unid)) {
                Map<String, Object> answer = ok();
                answer.put("spxx", videoRow(video));
                return answer;
            }
        }
        return fail("视频不存在");
    }

    private Map<String, Object> videoRow(Seed.Video video) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("unid", video.unid);
        row.put("title", video.title);
        row.put("content", video.content);
        row.put("imgUrl", url(video.imgUrl));
        row.put("url", url(video.url));
        row.put("cjsj", video.cjsj);
        return row;
    }

    private Map<String, Object> gameQuestions() {
        Map<String, Object> answer = ok();
        answer.put("flcs", questionList());
        answer.put("hxc", seed.hxc);
        return answer;
    }

    private List<Map<String, Object>> questionList() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Seed.Question question : seed.flcs) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("title", question.title);
            row.put("content", question.content);
            rows.add(row);
        }
        return rows;
    }

    private Map<String, Object> version(Query q) {
        boolean latest = compareVersions(trim(q.get("bbh")), seed.version.zxbb) >= 0;
        Map<String, Object> answer = ok();
        answer.put("zxbb", seed.version.zxbb);
        answer.put("isNew", latest ? "1" : "0");
        answer.put("xzdz", latest ? "" : url(seed.version.xzdz));
        answer.put("qzgx", seed.version.qzgx);
        return answer;
    }

    /** Compares dotted version numbers part by part; a part that is not a number counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int x = i < left.length ? number(left[i]) : 0;
            int y = i < right.length ? number(right[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> page(List<Map<String, Object>> rows, Query q) {
        int pageSize = q.integer("pageSize", 10);
        int pageNo = q.integer("pageNo", 1);
        if (pageSize <= 0) {
            pageSize = 10;
        }
        if (pageNo <= 0) {
            pageNo = 1;
        }
        long from = (long) (pageNo - 1) * pageSize;
        List<Map<String, Object>> slice = new ArrayList<Map<String, Object>>();
        for (long i = from; i < rows.size() && i < from + pageSize; i++) {
            slice.add(rows.get((int) i));
        }
        Map<String, Object> answer = ok();
        answer.put("count", rows.size());
        answer.put("list", slice);
        return answer;
    }

    private List<Consultation> newestFirst() {
        List<Consultation> list = new ArrayList<Consultation>(consultations);
        Collections.reverse(list);
        return list;
    }

    private User findUser(String unid) {
        if (unid == null) {
            return null;
        }
        for (User user : users) {
            if (user.unid.equals(unid)) {
                return user;
            }
        }
        return null;
    }

    private User findByMobile(String mobile) {
        for (User user : users) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private Consultation findConsultation(String unid) {
        for (Consultation consultation : consultations) {
            if (consultation.unid.equals(unid)) {
                return consultation;
            }
        }
        return null;
    }

    private static boolean examined(User user) {
        return !LAWYER.equals(user.yhlx) || user.profileSaved;
    }

    private static boolean examinedLawyer(User user) {
        return user != null && LAWYER.equals(user.yhlx) && user.profileSaved;
    }

    private String fieldNames(String codes) {
        StringBuilder names = new StringBuilder();
        for (String code : codes.split(",")) {
            String name = seed.fieldName(code.trim());
            if (name != null) {
                names.append(names.length() == 0 ? "" : ",").append(name);
            }
        }
        return names.toString();
    }

    private List<Map<String, Object>> urlList(List<String> urls) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String value : urls) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("url", url(value));
            rows.add(row);
        }
        return rows;
    }

    private static List<String> splitList(String text) {
        List<String> list = new ArrayList<String>();
        if (text != null) {
            for (String part : text.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    /** A path on this server ("/res/a.png") becomes a full URL; other values stay as they are. */
    private String url(String value) {
        if (value == null) {
            return "";
        }
        return value.startsWith("/") ? root + value : value;
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("result", "1");
        return answer;
    }

    static Map<String, Object> fail(String why) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("result", "0");
        answer.put("errorMessage", why);
        return answer;
    }

    private static Map<String, Object> noUser() {
        return fail("用户不存在，请重新登录");
    }
}
