package kr.co.evvavel.babymonsterlightstick.Utils;

/**
 * A dot-separated numeric version such as "1.2.10". Versions are ordered part by part as numbers,
 * so "1.10" is newer than "1.9"; missing parts count as 0, so "1.0" equals "1.0.0".
 */
public class Version implements Comparable<Version> {

    private final String version;
    private final int[] parts;

    public Version(String version) {
        this.version = version;
        String[] split = version.split("\\.");
        parts = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            parts[i] = Integer.parseInt(split[i]);
        }
    }

    @Override
    public int compareTo(Version that) {
        int length = Math.max(this.parts.length, that.parts.length);
        for (int i = 0; i < length; i++) {
            int thisPart = i < this.parts.length ? this.parts[i] : 0;
            int thatPart = i < that.parts.length ? that.parts[i] : 0;
            if (thisPart != thatPart) {
                return thisPart < thatPart ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (!(that instanceof Version)) return false;
        return compareTo((Version) that) == 0;
    }

    @Override
    public int hashCode() {
        // Trailing zero parts are left out, so versions that compare equal hash alike.
        int end = parts.length;
        while (end > 0 && parts[end - 1] == 0) end--;
        int hash = 1;
        for (int i = 0; i < end; i++) {
            hash = 31 * hash + parts[i];
        }
        return hash;
    }

    @Override
    public String toString() {
        return version;
    }
}
