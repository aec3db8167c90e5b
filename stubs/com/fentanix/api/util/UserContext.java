// Stand-in for the content engine's Java API: sign-in is not checked, a subject only names its user.
package com.fentanix.api.util;

import com.fentanix.api.core.Connection;
import com.sun.security.auth.UserPrincipal;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.security.auth.Subject;

public class UserContext {

    private static final ThreadLocal<UserContext> CURRENT = ThreadLocal.withInitial(UserContext::new);

    private final Deque<Subject> subjects = new ArrayDeque<>();

    public static UserContext get() {
        return CURRENT.get();
    }

    public static Subject createSubject(Connection connection, String user, String password, String stanza) {
        Subject subject = new Subject();
        subject.getPrincipals().add(new UserPrincipal(user));
        return subject;
    }

    public void pushSubject(Subject subject) {
        subjects.push(subject);
    }
}
