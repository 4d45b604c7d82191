/*
 * Holds nothing; receivers distinguish it from other events by type.
 */
package cn.evmerix.haoyinlai.event;

public class PushRefreshEvent {
}
