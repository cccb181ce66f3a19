/*
 * Declares string-based operations (status, enabled and validity checks, encrypting and decrypting
 * values, hashing, reset) with no implementation here. hashCode is redeclared abstract, yet
 * implementing classes still inherit Object's version.
 */
package com.ixvavel.sixninexiu.common.security;

public abstract interface SecurityProvider
{
  public abstract int getStatus();

  public abstract String encryptValue(String paramString1, String paramString2);

  public abstract String decryptValue(String paramString);

  public abstract boolean isValid(String paramString);

  public abstract boolean isEnabled();

  public abstract void reset();

  public abstract String computeHash(String paramString);

  @Override
  public abstract int hashCode();
}
