/*
 * Holds the fields of one NTP packet as an immutable value with value-based equality, hashing and
 * a readable toString; it neither parses nor checks them. The byte fields keep the small header
 * values, and the two power-of-two fields hold base-2 exponents as signed bytes. The four
 * timestamps count seconds from the NTP epoch of 1900, not the Unix epoch of 1970.
 */
package ir.tapsell.mediation.clock.internal;

public final class NtpPacket {

	public final byte warningLeapSecond;

	public final byte protocolVersion;

	public final byte protocolMode;

	public final byte stratum;

	/**
	 * Holds the exponent itself: a value of 6 means 2^6 = 64 seconds between polls.
	 */
	public final byte maximumPollIntervalPowerOfTwo;

	/**
	 * Usually negative, since precision is a fraction of a second: -20 means 2^-20, about one
	 * microsecond.
	 */
	public final byte precisionPowerOfTwo;

	public final double rootDelaySeconds;

	public final double rootDispersionSeconds;

	/**
	 * Converting any of these timestamps to Unix time means subtracting 2,208,988,800 seconds, the
	 * span from 1900 to 1970.
	 */
	public final double referenceTimeSecondsSince1900;

	public final double originateTimeSecondsSince1900;

	public final double receiveTimeSecondsSince1900;

	public final double transmitTimeSecondsSince1900;

	public NtpPacket(byte warningLeapSecond, byte protocolVersion, byte protocolMode, byte stratum,
			byte maximumPollIntervalPowerOfTwo, byte precisionPowerOfTwo, double rootDelaySeconds,
			double rootDispersionSeconds, double referenceTimeSecondsSince1900, double originateTimeSecondsSince1900,
			double receiveTimeSecondsSince1900, double transmitTimeSecondsSince1900) {
		this.warningLeapSecond = warningLeapSecond;
		this.protocolVersion = protocolVersion;
		this.protocolMode = protocolMode;
		this.stratum = stratum;
		this.maximumPollIntervalPowerOfTwo = maximumPollIntervalPowerOfTwo;
		this.precisionPowerOfTwo = precisionPowerOfTwo;
		this.rootDelaySeconds = rootDelaySeconds;
		this.rootDispersionSeconds = rootDispersionSeconds;
		this.referenceTimeSecondsSince1900 = referenceTimeSecondsSince1900;
		this.originateTimeSecondsSince1900 = originateTimeSecondsSince1900;
		this.receiveTimeSecondsSince1900 = receiveTimeSecondsSince1900;
		this.transmitTimeSecondsSince1900 = transmitTimeSecondsSince1900;
	}

	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof NtpPacket) {
				NtpPacket other = (NtpPacket) o;
				if (warningLeapSecond == other.warningLeapSecond) {
					if (protocolVersion == other.protocolVersion) {
						if (protocolMode == other.protocolMode) {
							if (stratum == other.stratum) {
								if (maximumPollIntervalPowerOfTwo == other.maximumPollIntervalPowerOfTwo) {
									if (precisionPowerOfTwo == other.precisionPowerOfTwo) {
										// Doubles are compared with Double.compare rather than ==,
										// so NaN equals NaN and 0.0 differs from -0.0, which keeps
										// equals consistent with Double.hashCode.
										if (Double.compare(rootDelaySeconds, other.rootDelaySeconds) == 0) {
											if (Double.compare(rootDispersionSeconds, other.rootDispersionSeconds) == 0) {
												if (Double.compare(referenceTimeSecondsSince1900, other.referenceTimeSecondsSince1900) == 0) {
													if (Double.compare(originateTimeSecondsSince1900, other.originateTimeSecondsSince1900) == 0) {
														if (Double.compare(receiveTimeSecondsSince1900, other.receiveTimeSecondsSince1900) == 0) {
															if (Double.compare(transmitTimeSecondsSince1900, other.transmitTimeSecondsSince1900) == 0) {
																return true;
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

				return false;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public int hashCode() {
		// Uses a 31-multiplier chain over all twelve fields in declaration order. Byte.hashCode is
		// the byte's int value, so leap 0, version 4 and mode 3 give 0, then 0*31+4 = 4, then
		// 4*31+3 = 127. Overflow wraps silently in int arithmetic.
		int result = Byte.hashCode(warningLeapSecond);
		result = result * 31 + Byte.hashCode(protocolVersion);
		result = result * 31 + Byte.hashCode(protocolMode);
		result = result * 31 + Byte.hashCode(stratum);
		result = result * 31 + Byte.hashCode(maximumPollIntervalPowerOfTwo);
		result = result * 31 + Byte.hashCode(precisionPowerOfTwo);
		result = result * 31 + Double.hashCode(rootDelaySeconds);
		result = result * 31 + Double.hashCode(rootDispersionSeconds);
		result = result * 31 + Double.hashCode(referenceTimeSecondsSince1900);
		result = result * 31 + Double.hashCode(originateTimeSecondsSince1900);
		result = result * 31 + Double.hashCode(receiveTimeSecondsSince1900);
		return result * 31 + Double.hashCode(transmitTimeSecondsSince1900);
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append( "NtpPacket(");
		builder.append( "warningLeapSecond=");
		// Bytes are appended as signed decimals, so a header byte above 127 prints as a negative
		// number.
		builder.append( warningLeapSecond);
		builder.append( ", protocolVersion=");
		builder.append( protocolVersion);
		builder.append( ", protocolMode=");
		builder.append( protocolMode);
		builder.append( ", stratum=");
		builder.append( stratum);
		builder.append( ", maximumPollIntervalPowerOfTwo=");
		builder.append( maximumPollIntervalPowerOfTwo);
		builder.append( ", precisionPowerOfTwo=");
		builder.append( precisionPowerOfTwo);
		builder.append( ", rootDelaySeconds=");
		builder.append( rootDelaySeconds);
		builder.append( ", rootDispersionSeconds=");
		builder.append( rootDispersionSeconds);
		builder.append( ", referenceTimeSecondsSince1900=");
		builder.append( referenceTimeSecondsSince1900);
		builder.append( ", originateTimeSecondsSince1900=");
		builder.append( originateTimeSecondsSince1900);
		builder.append( ", receiveTimeSecondsSince1900=");
		builder.append( receiveTimeSecondsSince1900);
		builder.append( ", transmitTimeSecondsSince1900=");
		builder.append( transmitTimeSecondsSince1900);
		builder.append( ')');
		return builder.toString();
	}
}
