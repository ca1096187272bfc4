package com.ca.commons.dynclass;

/**
 * Indicates the bytecode version that a generated class is expected
 * to run on.  This does not indicate that the class was generated using
 * the same version of the Java language.
 */
public enum ByteCodeVersion {
    
    /**
     * Bytecode version for JDK 1.1.
     */
    V1_1(196653),
    
    /**
     * Bytecode version for JDK 1.2.
     */
    V1_2(46),
    
    /**
     * Bytecode version for JDK 1.3.
     */
    V1_3(47),
    
    /**
     * Bytecode version for JDK 1.4.
     */
    V1_4(48),
    
    /**
     * Bytecode version for JDK 1.5.
     */
    V1_5(49),
    
    /**
     * Bytecode version for JDK 1.6.
     */
    V1_6(50);
    
    /**
     * Each constant carries its own class file version number for the bytecode writer. The values
     * are not consecutive, so don't derive one from another or from ordinal().
     */
    public final int asmVersion;
    
    ByteCodeVersion(int asmVersion) {
        this.asmVersion = asmVersion;
    }
    
}
