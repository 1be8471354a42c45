/*
 * Checks that Robolectric creates ForumApplication, the class named in the manifest, as the
 * running application.
 */
package com.jalviro.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumApplicationTest {

    @Test
    public void manifestApplicationIsCreated() {
        assertEquals("com.jalviro.app.ForumApplication", RuntimeEnvironment.getApplication().getClass().getName());
    }
}
