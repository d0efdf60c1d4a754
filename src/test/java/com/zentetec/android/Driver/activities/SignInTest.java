package com.zentetec.android.Driver.activities;

import static org.junit.Assert.assertNotNull;

import com.zentetec.android.Driver.AppTestCase;

import org.junit.Test;

public class SignInTest extends AppTestCase {

    @Test
    public void savedCredentialsOpenHome() throws Exception {
        HomeActivity home = startSignedIn(HomeActivity.class);
        assertNotNull(home);
    }
}
