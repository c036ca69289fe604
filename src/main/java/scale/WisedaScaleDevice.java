/*
 * Wraps a scale whose advertisement is parsed into an AdvData, classifying each frame by its
 * status. 0xaa frames get a resistance-based calculation and 0xbb frames a weight-only one.
 * emitMeasurement reports every frame's raw values, while setUserInfo turns non-duplicate frames
 * into body data using the user's height, age and gender.
 */
package scale;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import org.json.JSONObject;

import bodydata.AdvData;
import bodydata.BodyEnums;
import bodydata.ScaleDevice;
import app.meltato.NutritionCalculator;
import com.quanolin.vtble.BaseBleDevice;
import com.quanolin.vtble.BleManager;

public class WisedaScaleDevice extends BaseBleDevice {
    public AdvData advData;

    public WisedaScaleDevice(BluetoothDevice device, Context context, AdvPacket advPacket) {
        super(device, context);
        advData = AdvParserFactory.parse(advPacket.getData(), 2002, null, null);
    }

    public boolean isPrimaryFrame() {
        // Both frame checks also need measurementEnabled. With it off, every frame counts as
        // neither kind and clears the deduper in emitMeasurement.
        return advData.getStatus() == 0xaa && measurementEnabled;
    }

    public boolean isSecondaryFrame() {
        return advData.getStatus() == 0xbb && measurementEnabled;
    }

    public void emitMeasurement() {
        double resistance = advData.getResistance();
        // 0xFFFF is treated as no value
        if (resistance == 65535) {
            resistance = 0;
        }

        // A frame of neither kind clears this address in the deduper. The event is still sent,
        // marked valid only for a primary frame.
        if (!isPrimaryFrame() && !isSecondaryFrame()) {
            MeasurementDeduper.getInstance().clear(getDevice().getAddress());
        }

        // Precision is fixed at 1 here, while body data uses advData.getPrecision().
        MeasurementEvent result = new MeasurementEvent(advData.getWeight(), resistance, 1, isPrimaryFrame());
        notifyMeasurement(result);
    }

    @Override
    public void setUserInfo(JSONObject parameters) {
        super.setUserInfo(parameters);
        if (parameters == null) return;
        int heightValue = parameters.optInt("height");
        double ageValue = parameters.optDouble("age");
        int genderValue = parameters.optInt("gender");

        if (isPrimaryFrame()) {
            // The duplicate check runs before prepareMeasurement, so a repeated weight returns
            // without preparing anything.
            if (MeasurementDeduper.getInstance().isDuplicate(getDevice().getAddress(), advData.getWeight())) return;

            BleManager.getInstance().prepareMeasurement();
            // -10000 means no type was found for this device; fall back to 1020
            int type = BleManager.getInstance().getDeviceType(this);
            if (type == -10000) type = 1020;

            // markSpecial runs first with weight and resistance, then calculateWithoutFat runs on
            // its result with the same values.
            BodyEnums bodyData = NutritionCalculator.forType(type).markSpecial(
                    new ScaleDevice().setAge(ageValue).setGender(genderValue).setHeight(heightValue),
                    advData.getWeight(),
                    advData.getResistance()).calculateWithoutFat(
                    new ScaleDevice().setAge(ageValue).setGender(genderValue).setHeight(heightValue),
                    advData.getWeight(), advData.getResistance(), "wiseda");

            notifyBodyData(bodyData,
                    new ScaleDevice().setAge(ageValue).setGender(genderValue).setHeight(heightValue),
                    advData.getRawData(), advData.getRawData(), advData.getPrecision(), type, "wiseda", "");

        } else if (isSecondaryFrame()) {
            if (MeasurementDeduper.getInstance().isDuplicate(getDevice().getAddress(), advData.getWeight())) return;

            BleManager.getInstance().prepareMeasurement();
            // Secondary frames always use calculator 100 with weight only and report type 1020,
            // without the device-type lookup.
            BodyEnums bodyData = NutritionCalculator.forType(100).calculateSimple(
                    new ScaleDevice().setAge(ageValue).setGender(genderValue).setHeight(heightValue),
                    advData.getWeight(),
                    "");

            notifyBodyData(bodyData,
                    new ScaleDevice().setAge(ageValue).setGender(genderValue).setHeight(heightValue),
                    advData.getRawData(), advData.getRawData(), advData.getPrecision(), 1020, "wiseda", "");
        }
    }
}
