package kr.co.evvavel.babymonsterlightstick.Utils;

/**
 * One favourite colour slot of ColorWheelActivity, kept as a Gson JSON list under the "ColorPref"
 * preference. pickerIndex is the slot (1..3); brightness is the brightness slider's selector x
 * and selected_x/selected_y the colour picker's selector point, both in pixels.
 * Two prefs are equal when they hold the same slot.
 */
public class ColorPref {

    private int pickerIndex;
    private int red;
    private int green;
    private int blue;
    private int brightness;
    private int selected_x;
    private int selected_y;

    public ColorPref(int pickerIndex, int red, int green, int blue, int brightness, int selected_x, int selected_y) {
        this.pickerIndex = pickerIndex;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.brightness = brightness;
        this.selected_x = selected_x;
        this.selected_y = selected_y;
    }

    public int getPickerIndex() { return pickerIndex; }
    public int getRed() { return red; }
    public int getGreen() { return green; }
    public int getBlue() { return blue; }
    public int getBrightness() { return brightness; }
    public int getSelected_x() { return selected_x; }
    public int getSelected_y() { return selected_y; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ColorPref)) return false;
        return pickerIndex == ((ColorPref) o).pickerIndex;
    }

    @Override
    public int hashCode() {
        return pickerIndex;
    }
}
