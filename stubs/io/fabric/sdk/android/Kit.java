// Stand-in for Fabric's Kit, the type that the crash-reporting kits share. It reports nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
