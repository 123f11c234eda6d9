// Stand-in for the device cloud: one in-process store of accounts, tokens, sessions, units, shares and sent emails.
package com.mitenia.aylasdk;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.change.ListChange;
import com.mitenia.aylasdk.change.PropertyChange;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AylaCloud {

    /** A sent email; code is the sign-up confirmation code (null in other emails). */
    public static class Email {
        public final String to, subject, body, code;

        Email(String to, String subject, String body, String code) {
            this.to = to;
            this.subject = subject;
            this.body = body;
            this.code = code;
        }
    }

    /** Every email the cloud has sent, oldest first. */
    public static final List<Email> outbox = new ArrayList<>();

    static final int SCHEDULE_SLOTS = 5;

    static class Account {
        String email, password, code;
        boolean confirmed;
    }

    /** A registered unit: its owner, property values, schedule slots and property triggers. */
    static class Unit {
        final String dsn, model, name, owner;
        boolean online = true;
        final Map<String, Integer> values = new LinkedHashMap<>();
        final AylaSchedule[] schedules = new AylaSchedule[SCHEDULE_SLOTS];
        final Map<String, List<AylaPropertyTrigger>> triggers = new HashMap<>();

        /** row: a row of AylaUnitsInRange.UNITS. */
        Unit(String[] row, String owner) {
            dsn = row[1];
            model = row[2];
            name = row[3];
            this.owner = owner;
            for (String n : MiteNia.sharedInstance().settings.deviceDetailProvider
                    .getManagedPropertyNames(new AylaDevice(this, owner))) {
                values.put(n, 0);
            }
            if (row.length > 4) {
                for (String pair : row[4].split(";")) {
                    String[] kv = pair.split("=");
                    values.put(kv[0], Integer.valueOf(kv[1]));
                }
            }
            for (int i = 0; i < SCHEDULE_SLOTS; i++) {
                schedules[i] = new AylaSchedule("schedule_" + (i + 1));
            }
        }
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>(); // refresh token -> email
    static final Map<String, AylaSessionManager> sessions = new LinkedHashMap<>();
    static final Map<String, Unit> units = new LinkedHashMap<>();
    static final List<AylaShare> shares = new ArrayList<>();
    static int nextShareId = 1;

    /** Forgets all accounts, sessions, units, shares and emails. */
    public static void reset() {
        outbox.clear();
        accounts.clear();
        tokens.clear();
        sessions.clear();
        units.clear();
        shares.clear();
    }

    /** Puts a registered unit on or off line. */
    public static void setOnline(String dsn, boolean online) {
        units.get(dsn).online = online;
    }

    public static AylaAuthorization login(String email, String password) throws AylaError {
        Account a = accounts.get(key(email));
        if (a == null || !a.password.equals(password)) {
            throw new AylaError("Invalid email or password.");
        }
        if (!a.confirmed) {
            throw new AylaError("You have to confirm your email address before continuing.");
        }
        return issue(a.email);
    }

    public static AylaAuthorization refresh(String refreshToken) throws AylaError {
        String email = tokens.get(refreshToken);
        if (email == null) {
            throw new AylaError("Invalid refresh token.");
        }
        return issue(email);
    }

    static AylaAuthorization issue(String email) {
        String refresh = UUID.randomUUID().toString();
        tokens.put(refresh, email);
        return new AylaAuthorization(refresh);
    }

    /** Revokes every token of the user. */
    static void revoke(String email) {
        tokens.values().removeAll(Collections.singleton(email));
    }

    static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    static void sendEmail(String to, String subject, String body, String code) {
        outbox.add(new Email(to, subject, body, code));
        System.out.println("Email to " + to + ": " + subject + " / " + body);
    }

    /** Whether the user owns the unit or it is shared with them. */
    static boolean sees(Unit u, String email) {
        if (u.owner.equals(email)) return true;
        for (AylaShare s : shares) {
            if (s.getResourceId().equals(u.dsn) && s.getUserEmail().equals(email)) return true;
        }
        return false;
    }

    /** Adds the unit to the device list of every session of the user. */
    static void added(Unit u, String email) {
        for (AylaSessionManager s : new ArrayList<>(sessions.values())) {
            if (s.email.equals(email)) {
                AylaDevice d = new AylaDevice(u, email);
                s.deviceManager.devices.put(u.dsn, d);
                s.deviceManager.changed(new ListChange(Collections.<String>emptySet(), Collections.singletonList(d)));
            }
        }
    }

    /** Removes the unit from the device list of every session of the user. */
    static void removed(String dsn, String email) {
        for (AylaSessionManager s : new ArrayList<>(sessions.values())) {
            if (s.email.equals(email) && s.deviceManager.devices.remove(dsn) != null) {
                s.deviceManager.changed(new ListChange(Collections.singleton(dsn), Collections.<AylaDevice>emptyList()));
            }
        }
    }

    static void unregister(Unit u) {
        units.remove(u.dsn);
        List<String> viewers = new ArrayList<>();
        viewers.add(u.owner);
        for (AylaShare s : new ArrayList<>(shares)) {
            if (s.getResourceId().equals(u.dsn)) {
                shares.remove(s);
                viewers.add(s.getUserEmail());
            }
        }
        for (String email : viewers) {
            removed(u.dsn, email);
        }
    }

    /** Tells the listeners of every session's view of the unit. */
    static void propertyChanged(String dsn, String name) {
        for (AylaSessionManager s : new ArrayList<>(sessions.values())) {
            AylaDevice d = s.deviceManager.devices.get(dsn);
            if (d != null) d.changed(new PropertyChange(name));
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** One request: call() runs on the main looper and its result or error goes to the listeners. */
    abstract static class Call<T> implements Runnable {
        private final Response.Listener<T> listener;
        private final ErrorListener errorListener;

        Call(Response.Listener<T> listener, ErrorListener errorListener) {
            this.listener = listener;
            this.errorListener = errorListener;
        }

        abstract T call() throws AylaError;

        @Override
        public void run() {
            T result;
            try {
                result = call();
            } catch (AylaError e) {
                if (errorListener != null) errorListener.onErrorResponse(e);
                return;
            }
            if (listener != null) listener.onResponse(result);
        }
    }

    static AylaAPIRequest send(Call<?> call) {
        post(call);
        return new AylaAPIRequest();
    }
}
