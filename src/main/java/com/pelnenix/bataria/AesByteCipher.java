package com.pelnenix.bataria;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;

public final class AesByteCipher implements Codec2<byte[]> {
   private static char[] keyChars;
   private static long seed;
   // Call counters whose parity steers the branches below.
   private static int state = 1;
   private static int phase;
   private final Codec<byte[]> packer;
   private final IvParameterSpec iv;

   static {
      initKeyChars();
      int step = state + 109;
      phase = step % 128;
      if (step % 2 != 0) {
         try {
            int trap = 50 / 0;
         } catch (Throwable e) {
            throw e;
         }
      }
   }

   public AesByteCipher(@NotNull Codec<byte[]> packer) {
      try {
         Intrinsics.checkParameterIsNotNull(packer, decodeString(169, '\u8929', 8).intern());
         this.packer = packer;
         Cipher cipher = Cipher.getInstance(decodeString(107, '\0', 20).intern());
         Intrinsics.checkExpressionValueIsNotNull(cipher, decodeString(177, '\u5c0c', 34).intern());
         byte[] ivBytes = new byte[cipher.getBlockSize()];
         // The IV is taken from a fixed string, not generated.
         byte[] ivSource = decodeString(0, '\ud4fa', 35).intern().getBytes(Charsets.UTF_8);
         Intrinsics.checkExpressionValueIsNotNull(ivSource, decodeString(35, '\ucd87', 44).intern());
         System.arraycopy(ivSource, 0, ivBytes, 0, cipher.getBlockSize());
         this.iv = new IvParameterSpec(ivBytes);
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   private static byte[] hashKey(byte[] material) {
      try {
         int step = state + 57;
         phase = step % 128;
         byte[] digest;
         if (step % 2 != 0) {
            MessageDigest messageDigest = MessageDigest.getInstance(decodeString(21, '\u4988', 80).intern());
            messageDigest.reset();
            digest = messageDigest.digest(material);
            Intrinsics.checkExpressionValueIsNotNull(digest, decodeString(9, '\u84f3', 97).intern());
         } else {
            MessageDigest messageDigest = MessageDigest.getInstance(decodeString(79, '\u4988', 7).intern());
            messageDigest.reset();
            digest = messageDigest.digest(material);
            Intrinsics.checkExpressionValueIsNotNull(digest, decodeString(86, '\u84f3', 14).intern());
         }
         int endStep = phase + 125;
         state = endStep % 128;
         if (endStep % 2 != 0) {
            return digest;
         }
         try {
            throw null;
         } catch (Throwable e) {
            throw e;
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   @Override
   public final Object encode(Object data) {
      int step = phase + 3;
      state = step % 128;
      int parity = step % 2;
      byte[] result = decryptBytes((byte[]) data);
      int endStep = state + 19;
      phase = endStep % 128;
      int endParity = endStep % 2;
      return result;
   }

   @Override
   public final Object decode(Object data) {
      int step = phase + 45;
      state = step % 128;
      int branch = step % 2 == 0 ? 8 : 81;
      byte[] bytes = (byte[]) data;
      if (branch == 81) {
         return encryptBytes(bytes);
      }
      encryptBytes(bytes);
      try {
         throw null;
      } catch (Throwable e) {
         throw e;
      }
   }

   private static byte[] randomBytes() {
      byte[] bytes = new byte[16];
      new SecureRandom().nextBytes(bytes);
      int step = state + 49;
      phase = step % 128;
      if (step % 2 == 0) {
         return bytes;
      }
      try {
         throw null;
      } catch (Throwable e) {
         throw e;
      }
   }

   @NotNull
   private byte[] decryptBytes(@NotNull byte[] data) {
      try {
         Intrinsics.checkParameterIsNotNull(data, decodeString(100, '\0', 4).intern());
         int length = data.length;
         int shouldDecrypt = 1;
         int skip;
         if (length == 0) {
            int step = phase + 59;
            state = step % 128;
            if (step % 2 != 0) {
               skip = 1;
            } else {
               skip = 0;
            }
         } else {
            skip = 0;
         }
         if (skip == 0) {
            int step = phase + 71;
            state = step % 128;
            int parity = step % 2;
            int nextStep = state + 31;
            phase = nextStep % 128;
            if (nextStep % 2 != 0) {}
         } else {
            int step = state + 43;
            phase = step % 128;
            if (step % 2 != 0) {}
            shouldDecrypt = 0;
         }
         if (shouldDecrypt != 0) {
            byte[] key = packer.decode(data);
            byte[] payload = packer.encode(data);
            SecretKeySpec keySpec = new SecretKeySpec(key, decodeString(104, '\0', 3).intern());
            Cipher cipher = Cipher.getInstance(decodeString(107, '\0', 20).intern());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            data = cipher.doFinal(payload);
            Intrinsics.checkExpressionValueIsNotNull(data, decodeString(140, '\u5015', 29).intern());
         }
         return data;
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   // Encrypts with a fresh key and hands key and ciphertext to the packer.
   @NotNull
   private byte[] encryptBytes(@NotNull byte[] data) {
      try {
         Intrinsics.checkParameterIsNotNull(data, decodeString(100, '\0', 4).intern());
         byte[] key = hashKey(randomBytes());
         SecretKeySpec keySpec = new SecretKeySpec(key, decodeString(104, '\0', 3).intern());
         Cipher cipher = Cipher.getInstance(decodeString(107, '\0', 20).intern());
         cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
         byte[] encrypted = cipher.doFinal(data);
         Codec<byte[]> packer = this.packer;
         Intrinsics.checkExpressionValueIsNotNull(encrypted, decodeString(127, '\u3239', 13).intern());
         byte[] packed = packer.encodeWithKey(key, encrypted);
         int step = phase + 7;
         state = step % 128;
         if (step % 2 != 0) {
            return packed;
         }
         try {
            int trap = 1 / 0;
            return packed;
         } catch (Throwable e) {
            throw e;
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   // Rebuilds a string from the shared character pool.
   private static String decodeString(int offset, char key, int length) {
      int step = phase + 121;
      state = step % 128;
      int parity = step % 2;
      char[] chars = new char[length];
      int nextStep = phase + 45;
      state = nextStep % 128;
      if (nextStep % 2 == 0) {}
      for (int i = 0; i < length; i++) {
         chars[i] = (char) (int) (keyChars[offset + i] ^ i * seed ^ key);
      }
      return new String(chars);
   }

   static void initKeyChars() {
      keyChars = new char[]{};
      seed = 2494817141825890101L;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
