/*
 * Holds device and game identity values, each null until assigned. toString renders them as a
 * multi-line block under a "class Android {" header. Each field appears on its own line, indented
 * four spaces, and a missing value prints as the word null.
 */
package com.calvevia.sdk.net.device;

import java.util.List;

public final class DeviceInfo {
    /**
     * imei and simSerial are lists, so they print in List.toString form, such as "[a, b]".
     */
    private List<String> imei = null;
    private String androidId = null;
    private List<String> simSerial = null;
    private String imsi = null;
    private String version = null;
    private String brand = null;
    private String model = null;
    private String buildId = null;
    private String product = null;
    private String serial = null;
    private String gamePackageName = null;
    private String gameVersion = null;

    /**
     * Indents every line after the first by four spaces, so multi-line values line up with the
     * field labels. For example, "a\nb" becomes "a\n    b".
     */
    private static String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.toString().replace("\n", "\n    ");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Android {\n");
        sb.append("    iemi: ").append(toIndentedString(this.imei)).append("\n");
        sb.append("    androidId: ").append(toIndentedString(this.androidId)).append("\n");
        sb.append("    simSerial: ").append(toIndentedString(this.simSerial)).append("\n");
        sb.append("    imsi: ").append(toIndentedString(this.imsi)).append("\n");
        sb.append("    version: ").append(toIndentedString(this.version)).append("\n");
        sb.append("    brand: ").append(toIndentedString(this.brand)).append("\n");
        sb.append("    model: ").append(toIndentedString(this.model)).append("\n");
        // buildId is printed under the label "id".
        sb.append("    id: ").append(toIndentedString(this.buildId)).append("\n");
        sb.append("    product: ").append(toIndentedString(this.product)).append("\n");
        sb.append("    serial: ").append(toIndentedString(this.serial)).append("\n");
        sb.append("    gamePackageName: ").append(toIndentedString(this.gamePackageName)).append("\n");
        sb.append("    gameVersion: ").append(toIndentedString(this.gameVersion)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
