// Stand-in for the Mob SMS verification SDK (cn.smssdk): the handler SMSSDK reports each event to. The app overrides
// afterEvent; see SMSSDK for the event, result and data values.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
