/*
 * Drives a LoginViewModel, built with real email and password validators, through one login click
 * per case. Each listener callback is recorded as a string, so a test can compare the exact events
 * a click produced. The helper sets business name, email and password, empties the event list,
 * then clicks, and returns the model so its error state can also be checked.
 */
package com.jaltato.client.palship.models;

import static org.junit.Assert.assertEquals;

import com.jaltato.client.palship.listeners.LoginViewListener;
import com.jaltato.client.palship.validator.EmailValidator;
import com.jaltato.client.palship.validator.PasswordValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginViewModelTest {

    /**
     * Shared by every call in a test, so form must empty it before each click or the events of
     * earlier forms would pile up.
     */
    private final List<String> events = new ArrayList<>();

    private LoginViewModel form(String email, String password, String businessName) {
        LoginViewModel model = new LoginViewModel(new EmailValidator(), new PasswordValidator());
        model.setViewListener(new LoginViewListener() {
            @Override
            public void onLoginButtonClickAction() {
                events.add("login");
            }

            @Override
            public void onMessage(boolean isUserNameError, boolean isPasswordError, boolean isServerError) {
                // Encodes the three flags as user/password/server, so an empty email comes back as
                // "true/false/false".
                events.add(isUserNameError + "/" + isPasswordError + "/" + isServerError);
            }
        });
        model.setBusinessName(businessName);
        model.setEmail(email);
        model.setPassword(password);
        // Emptied after the setters and before the click, so the list holds only what onLoginClick
        // reported.
        events.clear();
        model.onLoginClick();
        return model;
    }

    @Test
    public void anEmptyFieldIsRefusedAndOnlyAFullFormLogsIn() {
        // A business name of one space is refused like a missing one, and it is reported through
        // the third flag rather than either field flag.
        form("driver@demo.test", "driver123", " ");
        assertEquals(List.of("false/false/true"), events);

        form("", "driver123", "demo");
        assertEquals(List.of("true/false/false"), events);

        LoginViewModel model = form("driver@demo.test", "", "demo");
        assertEquals(List.of("false/true/false"), events);
        // The password error is also kept on the model, not only sent to the listener.
        assertEquals(true, model.isLoginPasswordErrorEnabled());

        form("driver@demo.test", "driver123", "demo");
        assertEquals(List.of("login"), events);
    }
}
