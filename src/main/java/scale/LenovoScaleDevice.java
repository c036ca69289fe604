/*
 * Decodes a scale's advertisement frame into weight, resistance, precision and a calculation flag.
 * It reports raw measurements and, once user details arrive, body composition. The constructor
 * fills fields only for type 14 packets. isFrameValid gates both reporting paths, and the deduper
 * drops repeated weights. buildPacket re-encodes the decoded values into an 18-byte frame sent
 * with the body data.
 */
package scale;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import org.json.JSONObject;

import bodydata.BodyEnums;
import bodydata.ScaleDevice;
import app.meltato.NutritionCalculator;
import com.quanolin.vtble.BaseBleDevice;
import com.quanolin.vtble.BleManager;

public class LenovoScaleDevice extends BaseBleDevice {
    public int statusByte;
    public double weight;
    public byte[] advData;
    public int rValue = 0;
    public int flagBit;
    public int precision = 0;

    public LenovoScaleDevice(BluetoothDevice device, Context context, AdvPacket advScale) {
        super(device, context);

        // Any other packet type leaves every field at its default and advData null.
        if (advScale.getType() != 14) {
            return;
        }

        advData = advScale.getData();
        Logger.log("VTDeviceScaleLenovo", "VTDeviceScaleAdvHS: " + ByteUtils.bytesToHex(advData));

        // This is a signed byte, so isFrameValid masks it before comparing with 0xaa.
        statusByte = advData[7];
        // Weight and resistance are big-endian 16-bit values in bytes 8-9 and 10-11. A resistance
        // of 0 becomes 500.
        weight = (advData[8] & 0xff) << 8 | advData[9] & 0xff;

        int r = (advData[10] & 0xff) << 8 | advData[11] & 0xff;
        rValue = r == 0 ? 500 : r;
        Logger.log("VTDeviceScaleLenovo", "VTDeviceScaleAdvLenovo:r " + r + " mRvalue:" + rValue);

        int flag = advData[12];
        // Bit 5 of byte 12; the mask keeps flagBit at 0 or 1.
        flagBit = flag >> 5 & 1;
        Logger.log("VTDeviceScaleLenovo", "VTDeviceScaleAdvLenovo: " + flagBit);

        int unitBit = flag >> 1 & 3;
        // If bits 3-4 equal 1, the raw count is halved and read with two decimals. Otherwise bits
        // 1-2 choose 1, 0 or 2 decimals, and a value of 3 leaves precision at 0. Example: raw 3100
        // with both fields 0 gives 310.0; with bits 3-4 equal to 1 it gives 1550 / 100 = 15.5.
        if ((flag >> 3 & 3) == 1) {
            precision = 2;
            weight = weight / 2;
        } else {
            if (unitBit == 0) {
                precision = 1;
            }
            if (unitBit == 1) {
                precision = 0;
            }
            if (unitBit == 2) {
                precision = 2;
            }
        }

        weight = weight / Math.pow(10, precision);
    }

    private byte[] buildPacket() {
        int status = getDeviceInfo().getCode();
        // For a halved reading this yields the halved count, not the raw one.
        double count = weight * Math.pow(10, precision);
        byte[] weightBytes = ByteUtils.intToBytes((int) Math.round(count));
        byte[] resistanceBytes = ByteUtils.intToBytes(rValue);

        // Layout: two header bytes, status code, 0x3a, the first six advertisement bytes, 0xaa or
        // 0xbb by flagBit, precision in the high nibble, two weight bytes, two zero bytes, then
        // two resistance bytes.
        return new byte[]{
                (byte) 0xff, (byte) 0xfe,
                (byte) status, (byte) 0x3a, advData[0], advData[1],
                advData[2], advData[3], advData[4],
                advData[5],
                flagBit == 0 ? (byte) 0xbb : (byte) 0xaa,
                (byte) (precision << 4),
                weightBytes[0], weightBytes[1],
                (byte) 0x00, (byte) 0x00,
                resistanceBytes[0], resistanceBytes[1]
        };
    }

    public boolean isFrameValid() {
        int status = statusByte & 0xff;
        return status == 0xaa && measurementEnabled;
    }

    public void reportMeasurement() {
        if (!isFrameValid()) {
            // An invalid frame clears this address in the deduper, but the measurement is still
            // reported, flagged invalid.
            MeasurementDeduper.getInstance().clear(getDevice().getAddress());
        }
        MeasurementEvent result = new MeasurementEvent(weight, rValue, precision, isFrameValid());
        notifyMeasurement(result);
    }

    @Override
    public void setUserInfo(JSONObject parameters) {
        super.setUserInfo(parameters);
        if (parameters == null) return;

        int heightValue = parameters.optInt("height");
        double ageValue = parameters.optDouble("age");
        int genderValue = parameters.optInt("gender");

        if (!isFrameValid()) return;
        if (MeasurementDeduper.getInstance().isDuplicate(getDevice().getAddress(), weight)) return;

        // -10000 means no type was found for this device; fall back to 1002
        int type = BleManager.getInstance().getDeviceType(this);
        if (type == -10000) type = 1002;

        // Bit 5 of the flag byte selects the calculation that uses the resistance value
        BodyEnums bodyData = null;
        // flagBit 0 always uses calculator 1002 with weight only, whatever type was found. flagBit
        // 1 uses the found type and the resistance. As decoded by the constructor, flagBit is 0 or
        // 1, so one branch sets bodyData.
        if (flagBit == 0) {
            bodyData = NutritionCalculator.forType(1002).calculateSimple(
                    new ScaleDevice().setAge(ageValue).setGender(genderValue).setHeight(heightValue),
                    weight,
                    "adv lenovo");
        }
        if (flagBit == 1) {
            bodyData = NutritionCalculator.forType(type).calculateWithoutFat(
                    new ScaleDevice().setAge(ageValue).setGender(genderValue).setHeight(heightValue),
                    weight,
                    rValue,
                    "adv lenovo");
        }

        notifyBodyData(bodyData,
                new ScaleDevice().setAge(ageValue).setGender(genderValue).setHeight(heightValue),
                buildPacket(), advData,
                precision, type, "adv lenovo", "");
    }
}
