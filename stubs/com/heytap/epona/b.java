// Stand-in for the device IPC framework's callback registry type (obfuscated name
// com.heytap.epona.b, as the app implements it). Declares nothing the app calls.
package com.heytap.epona;

public interface b {
}
