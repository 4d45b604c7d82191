/*
 * Keeps a list of live activities through lifecycle callbacks registered in onCreate. In
 * onTerminate it uses that list to tear down whatever the test left open, with pending answers
 * delivered both before and after the teardown.
 */
package cn.evmerix.haoyinlai;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.testing.TestBackend;

import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

/**
 * The application in every Robolectric test (Robolectric takes "Test" + the manifest's class).
 * When a test ends it delivers the answers of the requests the test made and destroys the screens
 * the test left, so neither reaches the next test.
 */
public class TestApp extends App {
    /**
     * Filled in creation order and trimmed on destroy, so it holds only activities not yet
     * destroyed.
     */
    private final List<Activity> alive = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                alive.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                alive.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }

    @Override
    public void onTerminate() {
        // Answers go out while the screens that made the requests still exist.
        TestBackend.deliverLateAnswers();
        // Walks backwards because each callActivityOnDestroy fires onActivityDestroyed, which
        // removes that activity from alive; a forward index would skip entries.
        for (int i = alive.size() - 1; i >= 0; i--) {
            getInstrumentation().callActivityOnDestroy(alive.get(i));
        }
        // Delivered again for anything requested while the screens were being destroyed.
        TestBackend.deliverLateAnswers();
        super.onTerminate();
    }
}
