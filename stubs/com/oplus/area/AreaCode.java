// Stands in for the phone vendor's com.oplus.area.AreaCode: the server areas (China, South Asia, South-East Asia) of its config and payment SDKs.
package com.oplus.area;

public enum AreaCode {
    CN, SA, SEA
}
