/*
 * Starts the data module in onCreate, passing this Application, after super has run the
 * framework's own setup.
 */
package cn.evmerix.haoyinlai;

import android.app.Application;

import cn.evmerix.data.data.DataInitializer;

/**
 * The application: hands its context to the data module before any screen starts.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DataInitializer.init(this);
    }
}
