/*
 * Packs two 16-bit values into one int, low half in bits 0-15, high half in bits 16-31.
 */
package histogram;

class PackedHalves {
    static int lowHalf(int packed) {
        return packed & 0xffff;
    }

    static int highHalf(int packed) {
        return (packed >>> 16) & 0xffff;
    }

    static int pack(int lowHalf, int highHalf) {
        return lowHalf | (highHalf << 16);
    }
}
