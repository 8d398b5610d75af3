package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sign-in and the steps that may follow it. POST /Authentication checks the credentials and opens the
 * signed-in session; the steps the user still has to pass (from the user's data: "Mfa" flags, option
 * TfaEnabled and "PendingSteps") go into the session in STEPS order, and every signed-in call other
 * than the first step's own routes is redirected to it (Location: /STEP). A step's submit clears it
 * (from "PendingSteps" too: those are asked once). One-time codes (two-factor, password reset) go to
 * the outbox, which stands in for e-mail and SMS: the stand-in logs them and sentCode reads them.
 * Seed: login.json beside seed.json ("Login": password rules, questions, terms, carriers; "Users":
 * joined to the users).
 */
public class LoginRoutes implements StubServer.Area {
	static final String BAD_CREDENTIALS = "The user ID or password you entered is not correct.";
	static final String LOCKED = "Your account is locked after too many failed sign-in attempts. Please contact us.";
	static final String MFA_LOCKED = "Your account is locked after too many wrong answers. Please contact us.";
	/** The login steps in the order they are asked, each with the routes it may use while it is pending. */
	private static final Map<String, List<String>> STEPS = new LinkedHashMap<>();
	static {
		STEPS.put("MFA", List.of("/MFA", "/MFAReset", "/MFARecollect"));
		STEPS.put("CREDENTIALS", List.of("/CredentialsChange"));
		STEPS.put("TFA", List.of("/TFA", "/TFAReset"));
		STEPS.put("TERMSANDCONDITIONS", List.of("/TermsAndConditions"));
		STEPS.put("EMAILCHANGE", List.of("/CustomerEmail"));
		STEPS.put("SELFENROLLMENT", List.of("/SelfEnrollment", "/TermsAndConditions"));
		STEPS.put("TOUCHIDENROLLMENT", List.of("/TouchIdEnrollment"));
	}
	/** Codes sent, by lower-case user name: {code, expiry in epoch ms}. */
	private static final Map<String, String[]> OUTBOX = new ConcurrentHashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** The last one-time code "sent" to the user and not yet used, or null. */
	public static String sentCode(String userName) {
		String[] code = OUTBOX.get(userName.toLowerCase());
		return code == null ? null : code[0];
	}

	private static void send(JsonObject user, String how) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		OUTBOX.put(Json.str(user, "UserName").toLowerCase(), new String[] { code, Long.toString(System.currentTimeMillis() + 10 * 60000) });
		System.out.println("[stand-in] code " + code + " for " + Json.str(user, "UserName") + " by " + how);
	}

	/** Whether the code is the one sent to the user (and still valid); a right code is used up. */
	private static boolean useCode(JsonObject user, String code) {
		String key = Json.str(user, "UserName").toLowerCase();
		String[] sent = OUTBOX.get(key);
		boolean ok = sent != null && sent[0].equals(code) && Long.parseLong(sent[1]) > System.currentTimeMillis();
		if (ok) {
			OUTBOX.remove(key);
		}
		return ok;
	}

	/** Redirects a signed-in call to the pending step unless it is one of that step's routes. */
	static void checkStep(State.Session s, String path) throws Router.ApiError {
		if (!s.pending.isEmpty() && !path.equalsIgnoreCase("/Heartbeat")
				&& STEPS.get(s.pending.get(0)).stream().noneMatch(path::equalsIgnoreCase)) {
			throw new Router.ApiError(302, s.pending.get(0));
		}
	}

	/**
	 * An MFA step-up a route asks for once a session (askedBy holds the sessions it asked): the call is
	 * redirected to /MFA, whose challenge, the user's MFA questions, must be answered before other calls.
	 */
	static void stepUp(State.Session s, Set<String> askedBy) throws Router.ApiError {
		if (askedBy.add(s.id)) {
			s.values.put("MfaStepUp", true);
			s.pending.add(0, "MFA");
			throw new Router.ApiError(302, "MFA");
		}
	}

	/** The step is passed: off the session's list, and off the user's "PendingSteps". */
	static void stepDone(State.Session s, String step) {
		s.pending.remove(step);
		synchronized (s.user) {
			JsonArray left = new JsonArray();
			Json.arr(s.user, "PendingSteps").forEach(e -> {
				if (!step.equals(e.getAsString())) {
					left.add(e);
				}
			});
			s.user.add("PendingSteps", left);
		}
	}

	private static void signIn(State.Session s, JsonObject user) {
		s.pending.clear();
		synchronized (user) {
			JsonObject mfa = Json.obj(user, "Mfa");
			for (String step : STEPS.keySet()) {
				if (step.equals("MFA") ? Json.bool(mfa, "Challenge") || Json.bool(mfa, "Collect") || Json.bool(mfa, "CollectPhone")
						: step.equals("TFA") ? "true".equals(Json.str(Json.obj(user, "Options"), "TfaEnabled"))
						: Json.arr(user, "PendingSteps").contains(new JsonPrimitive(step))) {
					s.pending.add(step);
				}
			}
		}
		s.user = user;
	}

	private static String next(State.Session s) {
		return s.pending.isEmpty() ? "HOME" : s.pending.get(0);
	}

	private static JsonObject response(boolean success, String message) {
		return Json.status(success, message);
	}

	/** Why the new password is refused under the FI's rules, or null. */
	private static String passwordProblem(JsonObject rules, JsonObject user, String password, String repeated) {
		if (password == null || password.length() < Json.num(rules, "PasswordMinimumLength", 8)
				|| password.length() > Json.num(rules, "PasswordMaximumLength", 20)
				|| Json.str(rules, "PasswordPattern") != null && !password.matches(Json.str(rules, "PasswordPattern"))) {
			return Json.str(rules, "RulesMessage");
		}
		if (!password.equals(repeated)) {
			return "The new passwords do not match.";
		}
		return password.equals(Json.str(user, "Password")) ? "The new password must differ from the current one." : null;
	}

	private static void setPassword(JsonObject user, String password) {
		user.addProperty("Password", password);
		user.addProperty("PasswordChanged", LocalDate.now().toString());
		user.addProperty("FailedSignIns", 0);
		user.addProperty("Locked", false);
	}

	private static JsonObject rules(State state, boolean currentRequired) {
		JsonObject rules = Json.obj(Json.obj(state.data, "Login"), "PasswordRules").deepCopy();
		rules.addProperty("CurrentPasswordRequired", currentRequired);
		return rules;
	}

	private static JsonObject question(JsonObject q) {
		JsonObject out = new JsonObject();
		out.addProperty("Id", Json.str(q, "Id"));
		out.addProperty("Question", Json.str(q, "Question"));
		return out;
	}

	/** Whether the answered question (Id, Answer) is one of the user's, answered right (case and spaces aside). */
	private static boolean answered(JsonObject user, JsonObject q) {
		for (JsonElement e : Json.arr(Json.obj(user, "Mfa"), "Questions")) {
			JsonObject mine = e.getAsJsonObject();
			if (Json.str(mine, "Id").equals(Json.str(q, "Id"))) {
				String answer = Json.str(q, "Answer");
				return answer != null && answer.trim().equalsIgnoreCase(Json.str(mine, "Answer"));
			}
		}
		return false;
	}

	/** The user whose password reset this session has begun (and taken to the stage given), else 403. */
	private static JsonObject resetUser(State state, State.Session s, String stage) throws Router.ApiError {
		if (s.values.get("Reset") == null || stage != null && s.values.get(stage) == null) {
			throw new Router.ApiError(403, "Please start the password reset again.");
		}
		return state.user((String) s.values.get("Reset"));
	}

	@Override
	public void register(Router r, State state) {
		Path file = Paths.get(System.getProperty("stub.dir", "stubs")).resolve("login.json");
		try {
			JsonObject seed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
			state.data.add("Login", seed.get("Login"));
			Json.arr(state.data, "Users").addAll(Json.arr(seed, "Users"));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		JsonObject login = Json.obj(state.data, "Login");

		r.add("POST", "/Authentication", call -> {
			JsonObject c = call.tokenBody();
			JsonObject fi = state.fi();
			if (Json.num(c, "FiNumber", 0) != Json.num(fi, "FiNumber", -1) || !handshakeOk(c, fi)) {
				throw new Router.ApiError(403, "This app is not set up for this institution.");
			}
			// A biometric sign-in names no user: the token (with the device it was issued to) does.
			String token = Json.str(c, "Token");
			boolean byToken = token != null && !token.isEmpty();
			JsonObject user = byToken ? tokenHolder(state, token, Json.str(c, "DeviceId")) : state.user(Json.str(c, "UserName"));
			if (user == null) {
				throw new Router.ApiError(403, BAD_CREDENTIALS);
			}
			synchronized (user) {
				if (Json.bool(user, "Locked")) {
					throw new Router.ApiError(403, LOCKED, true);
				}
				boolean ok = byToken || Json.str(user, "Password").equals(Json.str(c, "Password"));
				if (!ok) {
					int failures = Json.num(user, "FailedSignIns", 0) + 1;
					user.addProperty("FailedSignIns", failures);
					if (failures >= Json.num(fi, "MaxSignInFailures", 3)) {
						user.addProperty("Locked", true);
						throw new Router.ApiError(403, LOCKED, true);
					}
					throw new Router.ApiError(403, BAD_CREDENTIALS);
				}
				user.addProperty("FailedSignIns", 0);
			}
			// A fresh session id for the signed-in user; the pre-login one ends.
			State.Session old = state.session(call.cookie(State.COOKIE));
			if (old != null) {
				state.endSession(old);
			}
			State.Session s = state.newSession();
			signIn(s, user);
			call.setSessionCookie(s.id, false);
			if (!s.pending.isEmpty()) {
				throw new Router.ApiError(302, next(s));
			}
			return null;
		});

		// MFA state of the session: the two questions asked while a challenge is pending (at sign-in,
		// or a step-up a route asked for with "MfaStepUp"), the FI's questions to choose from while new ones are to be collected; not challenged otherwise.
		r.add("GET", "/MFA", call -> {
			State.Session s = call.signedIn();
			JsonObject user = s.user, out = new JsonObject();
			boolean due = s.pending.contains("MFA");
			synchronized (user) {
				JsonObject mfa = Json.obj(user, "Mfa");
				JsonArray mine = Json.arr(mfa, "Questions");
				boolean challenged = due && (Json.bool(mfa, "Challenge") || s.values.containsKey("MfaStepUp")) && mine.size() >= 2;
				out.addProperty("Challenged", challenged);
				out.addProperty("Collect", due && Json.bool(mfa, "Collect"));
				out.addProperty("CollectPhone", due && Json.bool(mfa, "CollectPhone"));
				if (challenged) {
					out.add("QuestionOne", question(mine.get(0).getAsJsonObject()));
					out.add("QuestionTwo", question(mine.get(1).getAsJsonObject()));
					s.values.put("MfaAsked", Json.str(mine.get(0).getAsJsonObject(), "Id") + "," + Json.str(mine.get(1).getAsJsonObject(), "Id"));
				}
				if (due && Json.bool(mfa, "Collect")) {
					JsonArray choices = new JsonArray();
					Json.arr(login, "MfaQuestions").forEach(q -> choices.add(question(q.getAsJsonObject())));
					out.add("CollectQuestions", choices);
				}
				out.add("Phones", Json.arr(user, "Phones").deepCopy());
			}
			out.addProperty("RiskTransactionId", s.id);
			return out;
		});

		// Both asked questions answered right passes the step; wrong answers count towards a lock.
		r.add("POST", "/MFA", call -> {
			State.Session s = call.signedIn();
			JsonObject b = call.tokenBody(), user = s.user, q1 = Json.obj(b, "QuestionOne"), q2 = Json.obj(b, "QuestionTwo");
			String asked = (String) s.values.get("MfaAsked");
			if (asked == null || !asked.equals(Json.str(q1, "Id") + "," + Json.str(q2, "Id"))) {
				throw new Router.ApiError(400, "These are not the questions you were asked. Please sign in again.");
			}
			JsonObject out = new JsonObject();
			synchronized (user) {
				if (!answered(user, q1) || !answered(user, q2) || Json.bool(user, "Locked")) {
					int failures = Json.num(user, "MfaFailures", 0) + 1;
					user.addProperty("MfaFailures", failures);
					boolean blocked = Json.bool(user, "Locked") || failures >= Json.num(login, "MaxMfaFailures", 3);
					user.addProperty("Locked", blocked);
					out.addProperty("IsSuccess", false);
					out.addProperty("IsBlocked", blocked);
					out.addProperty("Message", blocked ? MFA_LOCKED : "Your answers are not correct. Please try again.");
					return out;
				}
				user.addProperty("MfaFailures", 0);
			}
			s.values.remove("MfaAsked");
			s.values.remove("MfaStepUp");
			s.pending.remove("MFA");
			out.addProperty("IsSuccess", true);
			out.addProperty("IsBlocked", false);
			JsonObject redirect = new JsonObject();
			redirect.addProperty("Redirect", next(s));
			out.add("Redirect", redirect);
			return out;
		});

		// The questions asked are dropped: answers to them are no longer taken.
		r.add("GET", "/MFAReset", call -> {
			call.signedIn().values.remove("MfaAsked");
			return null;
		});

		// Three different questions of the FI's list, each answered, and/or phone numbers of ten digits.
		r.add("POST", "/MFARecollect", call -> {
			State.Session s = call.signedIn();
			JsonObject b = call.tokenBody(), user = s.user;
			synchronized (user) {
				JsonObject mfa = Json.obj(user, "Mfa");
				if (!s.pending.contains("MFA") || !Json.bool(mfa, "Collect") && !Json.bool(mfa, "CollectPhone")) {
					throw new Router.ApiError(400, "There is nothing to update.");
				}
				if (Json.bool(mfa, "Collect")) {
					JsonArray chosen = new JsonArray();
					java.util.Set<String> texts = new java.util.HashSet<>();
					for (String key : new String[] { "QuestionOne", "QuestionTwo", "QuestionThree" }) {
						JsonObject q = Json.obj(b, key);
						String answer = Json.str(q, "Answer");
						boolean known = false;
						for (JsonElement e : Json.arr(login, "MfaQuestions")) {
							known |= Json.str(e.getAsJsonObject(), "Question").equals(Json.str(q, "Question"));
						}
						if (!known || answer == null || answer.trim().isEmpty() || !texts.add(Json.str(q, "Question"))) {
							throw new Router.ApiError(400, "Choose three different security questions and answer each.");
						}
						JsonObject stored = new JsonObject();
						stored.addProperty("Id", Json.str(q, "Id") != null ? Json.str(q, "Id") : Integer.toString(chosen.size() + 1));
						stored.addProperty("Question", Json.str(q, "Question"));
						stored.addProperty("Answer", answer.trim());
						chosen.add(stored);
					}
					mfa.add("Questions", chosen);
					mfa.addProperty("Collect", false);
				}
				if (Json.bool(mfa, "CollectPhone")) {
					JsonArray phones = Json.arr(b, "Phones");
					for (JsonElement e : phones) {
						if (Json.str(e.getAsJsonObject(), "PhoneNumber") == null
								|| Json.str(e.getAsJsonObject(), "PhoneNumber").replaceAll("\\D", "").length() != 10) {
							phones = new JsonArray();
						}
					}
					if (phones.size() == 0) {
						throw new Router.ApiError(400, "Enter at least one phone number of ten digits.");
					}
					user.add("Phones", phones);
					mfa.addProperty("CollectPhone", false);
				}
				user.add("Mfa", mfa);
			}
			s.pending.remove("MFA");
			return null;
		});

		r.add("GET", "/CredentialsChange", call -> {
			call.signedIn();
			return rules(state, true);
		});

		r.add("PUT", "/CredentialsChange", call -> {
			State.Session s = call.signedIn();
			JsonObject b = call.tokenBody(), user = s.user;
			synchronized (user) {
				if (!Json.str(user, "Password").equals(Json.str(b, "CurrentPassword"))) {
					return response(false, "Your current password is not correct.");
				}
				String problem = passwordProblem(rules(state, true), user, Json.str(b, "NewPassword"), Json.str(b, "NewPasswordRepeated"));
				if (problem != null) {
					return response(false, problem);
				}
				setPassword(user, Json.str(b, "NewPassword"));
			}
			stepDone(s, "CREDENTIALS");
			return response(true, "Your password has been changed.");
		});

		// Forgot password, step 1: the handshake, the user ID with the e-mail or phone on file; a code
		// is sent unless the user already has one.
		r.add("POST", "/PasswordReset", call -> {
			State.Session s = call.session();
			JsonObject b = call.tokenBody();
			if (!handshakeOk(b, state.fi())) {
				throw new Router.ApiError(403, "This app is not set up for this institution.");
			}
			JsonObject user = state.user(Json.str(b, "UserName"));
			String email = Json.str(b, "Email"), phone = Json.str(b, "PhoneNumber");
			boolean hasToken = Json.bool(b, "HasToken");
			if (user == null || !hasToken && !(email != null && email.trim().equalsIgnoreCase(Json.str(user, "Email"))
					|| phone != null && !phone.replaceAll("\\D", "").isEmpty()
					&& phone.replaceAll("\\D", "").equals(Json.str(user, "Phone").replaceAll("\\D", "")))) {
				throw new Router.ApiError(400, "The details you entered do not match our records.");
			}
			s.values.keySet().removeIf(k -> k.startsWith("Reset"));
			s.values.put("Reset", Json.str(user, "UserName"));
			if (!hasToken) {
				send(user, email != null && !email.isEmpty() ? "e-mail" : "text message");
			}
			return null;
		});

		// Step 2: the code sent.
		r.add("PUT", "/PasswordReset", call -> {
			State.Session s = call.session();
			JsonObject b = call.tokenBody();
			boolean ok = useCode(resetUser(state, s, null), Json.str(b, "TokenValue"));
			if (ok) {
				s.values.put("ResetCode", true);
			}
			JsonObject out = new JsonObject();
			out.addProperty("ValidToken", ok);
			out.addProperty("Message", ok ? null : "The code is not correct or has expired.");
			return out;
		});

		// Step 3: one of the user's security questions; a limited number of tries.
		r.add("GET", "/PersonalSecurityCheck", call -> {
			JsonObject user = resetUser(state, call.session(), "ResetCode");
			JsonObject out = new JsonObject();
			synchronized (user) {
				out.addProperty("Question", Json.str(Json.arr(Json.obj(user, "Mfa"), "Questions").get(0).getAsJsonObject(), "Question"));
			}
			return out;
		});

		r.add("POST", "/PersonalSecurityCheck", call -> {
			State.Session s = call.session();
			JsonObject b = call.tokenBody(), user = resetUser(state, s, "ResetCode"), out = new JsonObject();
			JsonObject q = question(Json.arr(Json.obj(user, "Mfa"), "Questions").get(0).getAsJsonObject());
			q.addProperty("Answer", Json.str(b, "Answer"));
			boolean ok;
			synchronized (user) {
				ok = answered(user, q);
			}
			int tries = (Integer) s.values.getOrDefault("ResetTries", 0) + (ok ? 0 : 1);
			boolean exceeded = tries >= Json.num(login, "MaxMfaFailures", 3);
			s.values.put(ok ? "ResetAnswered" : "ResetTries", ok ? (Object) true : (Object) tries);
			if (exceeded) {
				s.values.keySet().removeIf(k -> k.startsWith("Reset"));
			}
			out.addProperty("Success", ok);
			out.addProperty("ExceededAttempts", exceeded);
			out.addProperty("Message", ok ? null : exceeded ? "Too many wrong answers. Please contact us." : "The answer is not correct.");
			return out;
		});

		r.add("GET", "/ForgotPasswordCredentialsChange", call -> {
			resetUser(state, call.session(), "ResetAnswered");
			return rules(state, false);
		});

		// Step 4: the new password; the session is then signed in.
		r.add("PUT", "/ForgotPasswordCredentialsChange", call -> {
			State.Session s = call.session();
			JsonObject b = call.tokenBody(), user = resetUser(state, s, "ResetAnswered");
			synchronized (user) {
				String problem = passwordProblem(rules(state, false), user, Json.str(b, "NewPassword"), Json.str(b, "NewPasswordRepeated"));
				if (problem != null) {
					return response(false, problem);
				}
				setPassword(user, Json.str(b, "NewPassword"));
			}
			s.values.keySet().removeIf(k -> k.startsWith("Reset"));
			signIn(s, user);
			return response(true, "Your password has been changed.");
		});

		r.add("GET", "/TermsAndConditions", call -> {
			call.signedIn();
			return "<html><body>" + Json.str(login, "Terms") + "</body></html>";
		});

		r.add("POST", "/TermsAndConditions", call -> {
			State.Session s = call.signedIn();
			call.tokenBody();
			synchronized (s.user) {
				s.user.addProperty("TermsAccepted", LocalDate.now().toString());
			}
			stepDone(s, "TERMSANDCONDITIONS");
			return null;
		});

		r.add("GET", "/CustomerEmail", call -> {
			JsonObject user = call.signedIn().user, out = new JsonObject();
			synchronized (user) {
				out.addProperty("CustomerEmail", Json.str(user, "Email"));
			}
			return out;
		});

		r.add("PUT", "/CustomerEmail", call -> {
			State.Session s = call.signedIn();
			String email = Json.str(call.tokenBody(), "CustomerEmail");
			JsonObject out = new JsonObject();
			boolean ok = email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
			synchronized (s.user) {
				if (ok) {
					s.user.addProperty("Email", email.trim());
				}
				out.addProperty("CustomerEmail", Json.str(s.user, "Email"));
			}
			out.add("Status", Json.status(ok, ok ? null : "Please enter a valid e-mail address."));
			if (ok) {
				stepDone(s, "EMAILCHANGE");
			}
			return out;
		});

		// Later: off this session's steps, asked again at the next sign-in.
		r.add("DELETE", "/CustomerEmail", call -> {
			call.signedIn().pending.remove("EMAILCHANGE");
			return null;
		});

		r.add("GET", "/SelfEnrollment", call -> {
			call.signedIn();
			JsonObject out = new JsonObject();
			out.add("Carriers", Json.arr(login, "Carriers").deepCopy());
			return out;
		});

		r.add("POST", "/SelfEnrollment", call -> {
			State.Session s = call.signedIn();
			JsonObject b = call.tokenBody();
			boolean known = false;
			for (JsonElement e : Json.arr(login, "Carriers")) {
				known |= Json.num(e.getAsJsonObject(), "Id", -1) == Json.num(b, "CarrierId", -2);
			}
			String phone = Json.str(b, "PhoneNumber") == null ? "" : Json.str(b, "PhoneNumber").replaceAll("\\D", "");
			if (!known || phone.length() != 10) {
				throw new Router.ApiError(400, "Choose your carrier and enter a phone number of ten digits.");
			}
			synchronized (s.user) {
				s.user.addProperty("Phone", phone);
				s.user.addProperty("CarrierId", Json.num(b, "CarrierId", -1));
				s.user.addProperty("ReceivesTexts", Json.bool(b, "IsReceivingTextMessages"));
			}
			stepDone(s, "SELFENROLLMENT");
			return null;
		});

		r.add("GET", "/TFA", call -> {
			JsonObject user = call.signedIn().user, out = new JsonObject(), descriptions = new JsonObject();
			synchronized (user) {
				out.add("DeliveryChannels", Json.arr(user, "TfaChannels").deepCopy());
			}
			descriptions.addProperty("CodeRequestTextFromPref", Json.str(login, "TfaPrefText"));
			out.add("Descriptions", descriptions);
			return out;
		});

		// A new code to one of the user's channels.
		r.add("POST", "/TFA", call -> {
			State.Session s = call.signedIn();
			String channelId = Json.str(call.tokenBody(), "ChannelId");
			synchronized (s.user) {
				for (JsonElement e : Json.arr(s.user, "TfaChannels")) {
					JsonObject channel = e.getAsJsonObject();
					if (Json.str(channel, "ChannelId").equals(channelId)) {
						send(s.user, Json.str(channel, "ChannelType"));
						s.values.remove("TfaTries");
						return response(true, "We sent a code to " + Json.str(channel, "MaskedName") + ".");
					}
				}
			}
			return response(false, "Please choose where to send your code.");
		});

		// CHALLENGE passes the sign-in step, PREF_ENROLL only checks the code (the app then sets the option).
		r.add("PUT", "/TFA", call -> {
			State.Session s = call.signedIn();
			JsonObject b = call.tokenBody();
			boolean challenge = "CHALLENGE".equals(Json.str(b, "CodeRequestType"));
			if (challenge && !s.pending.contains("TFA")) {
				throw new Router.ApiError(400, "No code was asked for.");
			}
			if (!useCode(s.user, Json.str(b, "SecurityCode"))) {
				int tries = (Integer) s.values.getOrDefault("TfaTries", 0) + 1;
				s.values.put("TfaTries", tries);
				if (tries >= Json.num(login, "MaxMfaFailures", 3)) {
					OUTBOX.remove(Json.str(s.user, "UserName").toLowerCase());
					return response(false, "Too many wrong codes. Please ask for a new code.");
				}
				return response(false, "The code you entered is not correct.");
			}
			if (challenge) {
				s.pending.remove("TFA");
			} else {
				synchronized (s.user) { // lets this session turn two-factor sign-in on (PUT /UserProfile)
					s.user.addProperty("TfaCodeSession", s.id);
				}
			}
			return response(true, null);
		});

		// The code sent is void.
		r.add("GET", "/TFAReset", call -> {
			OUTBOX.remove(Json.str(call.signedIn().user, "UserName").toLowerCase());
			return null;
		});
	}

	/**
	 * The app proves it belongs to this FI without sending the shared secret: Handshake is the
	 * SHA-256 hex of FI number, the UTC time of DateTime as MMddyyyyHHmmss, Salt and the secret.
	 * A handshake older than ten minutes is refused.
	 */
	static boolean handshakeOk(JsonObject body, JsonObject fi) {
		try {
			Instant at = Instant.parse(Json.str(body, "DateTime"));
			if (Math.abs(Duration.between(at, Instant.now()).toMinutes()) > 10) {
				return false;
			}
			String input = Json.num(fi, "FiNumber", -1)
					+ DateTimeFormatter.ofPattern("MMddyyyyHHmmss").withZone(ZoneOffset.UTC).format(at)
					+ Json.str(body, "Salt") + Json.str(fi, "SharedSecret");
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, digest)).equals(Json.str(body, "Handshake"));
		} catch (Exception e) {
			return false;
		}
	}

	/** The user holding this biometric token for this device, or null. */
	private static JsonObject tokenHolder(State state, String token, String deviceId) {
		for (JsonElement u : Json.arr(state.data, "Users")) {
			synchronized (u) {
				for (JsonElement e : Json.arr(u.getAsJsonObject(), "BiometricTokens")) {
					JsonObject t = e.getAsJsonObject();
					if (token.equals(Json.str(t, "Token")) && deviceId != null && deviceId.equals(Json.str(t, "DeviceId"))) {
						return u.getAsJsonObject();
					}
				}
			}
		}
		return null;
	}
}
