/*
 * Contract for a countdown control: start, cancel, and set its length in seconds.
 */
package cn.evmerix.haoyinlai.view.smsButton;

public interface SmsCountdown {

    void startCountDown();

    void cancelCountDown();

    void setCountTime(int second);
}
