package cn.smssdk;

/**
 * Stand-in for the SMS SDK's EventHandler (MobTech SMSSDK, not served by any registry): receives
 * the outcome of each SMS request registered with {@link SMSSDK#registerEventHandler}.
 */
public class EventHandler {

    /**
     * @param event  {@link SMSSDK#EVENT_GET_VERIFICATION_CODE} or another SMS event
     * @param result {@link SMSSDK#RESULT_COMPLETE} when the request went through
     * @param data   event data, or the Throwable of a failed request
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
