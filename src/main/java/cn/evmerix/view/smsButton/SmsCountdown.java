/*
 * Controls for starting, stopping and sizing a seconds-based countdown.
 */
package cn.evmerix.view.smsButton;

public interface SmsCountdown {
    void startCountdown();

    void stopCountdown();

    void setCountTime(int second);
}
