/*
 * Deserializes objects by resolving each class through a chosen class loader first. If that loader
 * cannot find the class, it falls back to the normal ObjectInputStream lookup.
 */
package com.huawei.w3.mobile.core.core.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

public class CustomObjectInputStream extends ObjectInputStream {
  /**
   * Defaults to the loader that loaded this class; the two-argument constructor replaces it only
   * when given a non-null loader.
   */
  protected ClassLoader classLoader = getClass().getClassLoader();

  public CustomObjectInputStream(InputStream input) throws StreamCorruptedException, IOException {
    super(input);
  }

  public CustomObjectInputStream(InputStream in, ClassLoader cl) throws IOException {
    super(in);
    if (cl != null) {
      classLoader = cl;
    }
  }

  protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    String name = desc.getName();
    Class cl = null;
    try {
      // Passing false delays static initialisation of the class until it is first used.
      cl = Class.forName(name, false, classLoader);
    } catch (ClassNotFoundException e) {
      // The fallback still resolves classes that the chosen loader cannot see but the default
      // lookup can.
      cl = super.resolveClass(desc);
    }
    return cl;
  }

}
