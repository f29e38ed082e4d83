/*
 * Holds one discovered device, keeping every value as the string that was received. The
 * constructor turns the raw model code into a display name and picks a matching drawable. For a
 * code outside the switch, Model and image stay null, and the receiver in MainActivity drops such
 * devices.
 */
package com.lanvidex.ipfind;

public class IPDevice {
    String IP, SN, L1_Port, L2_Port, FW, Model, L1_Conn, L2_Conn, Lock;
    Integer image;

    public IPDevice(String IP, String Model, String SN, String FW, String L1_Port, String L2_Port, String L1_Conn,
                    String L2_Conn, String Lock){

        this.IP = IP;
        this.SN = SN;
        this.FW = FW;
        this.L1_Port = L1_Port;
        this.L2_Port = L2_Port;
        this.L1_Conn = L1_Conn;
        this.L2_Conn = L2_Conn;
        this.Lock = Lock;

        // Example: "Z5R_WF" gives the name "Z-5R (мод. Wi-Fi)" and the drawable z5rwifi4; a null
        // code throws NullPointerException.
        switch (Model){
            case "M_II_WF":
                image = R.drawable.matrixii;
                this.Model = "Matrix-II (мод. E K Wi-Fi)";
                break;
            case "Z5R_WF":
                image = R.drawable.z5rwifi4;
                this.Model = "Z-5R (мод. Wi-Fi)";
                break;
            case "Z397-WEB":
                image = R.drawable.z397web;
                this.Model = "Z-397 (мод. Web)";
                break;
            case "Z5R-WEB":
                image = R.drawable.z5rweb;
                this.Model = "Z-5R (мод. Web)";
                break;
            case "Z5R-WEB_BT":
                image = R.drawable.z5rwebbt;
                this.Model = "Z-5R (мод. Web BT)";
                break;
        }
    }
}
