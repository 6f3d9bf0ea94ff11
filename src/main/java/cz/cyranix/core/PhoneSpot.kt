/*
 * Pairs a name with a float-array box and a tilt that defaults to 0.
 */
package cz.cyranix.core

data class PhoneSpot(val name: String, val box: FloatArray, val tilt: Float = 0.0f) {
    /**
     * Compares the box element by element with contentEquals, so two spots holding separate but
     * equal arrays are equal.
     */
    override fun equals(other: Any?) =
        other is PhoneSpot && name == other.name && box.contentEquals(other.box) && tilt == other.tilt

    /**
     * Uses contentHashCode to match equals, so equal spots get equal hashes.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + box.contentHashCode()
        result = 31 * result + tilt.hashCode()
        return result
    }
}
