/*
 * Stand-in for the infrared emitter device, which Robolectric does not publish: a consumer IR
 * service that records the frequency and pattern it is asked to send. install() publishes it, so
 * that getSystemService(CONSUMER_IR_SERVICE) gives a ConsumerIrManager backed by it.
 */
package infrared;

import android.content.Context;
import android.hardware.IConsumerIrService;

import org.robolectric.shadows.ShadowServiceManager;

public class IrEmitterService extends IConsumerIrService.Stub {

    public int frequency;
    public int[] pattern;

    public static IrEmitterService install() {
        IrEmitterService service = new IrEmitterService();
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, service);
        return service;
    }

    @Override
    public void transmit(String packageName, int carrierFrequency, int[] pattern) {
        this.frequency = carrierFrequency;
        this.pattern = pattern.clone();
    }

    @Override
    public boolean hasIrEmitter() {
        return true;
    }

    // The library asks for no frequency ranges.
    @Override
    public int[] getCarrierFrequencies() {
        return new int[0];
    }
}
