/*
 * Builds random passwords from the character classes chosen in settings and estimates their
 * strength in bits. A single shared instance is made by getInstance with the first Context passed
 * in. The constructor loads its options from PasswordPrefs, and saveSettings writes them back. The
 * constructor also creates a SecureRandom and seeds it according to the entropy setting; for
 * user_entropy it launches UserEntropyCollectorActivity, which later calls addEntropy with touch
 * samples. generatePassword rebuilds and shuffles the character set on each call, then draws from
 * it until the length is met, skipping characters barred by the repeat and similar-character
 * options.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

public class PasswordGenerator {
    /**
     * Option flags loaded from and saved to PasswordPrefs under the keys used in the constructor
     * and in saveSettings.
     */
    private boolean numbers, lowerCase, upperCase, space, specChars, brackets, dontRepeatChars, excludeSimilarChars;
    /**
     * Appended after the built-in classes and may repeat characters already in them.
     */
    private String extraChars;
    private int passwordLength;
    private SecureRandom random;

    /**
     * Created once by getInstance and kept for the life of the process, together with the Context
     * it was built with.
     */
    private static PasswordGenerator instance;
    private Context context;

    public String getExtraChars() {
        return extraChars;
    }

    public void setExtraChars(String extraChars) {
        this.extraChars = extraChars;
    }

    public void setNumbers(boolean numbers) {
        this.numbers = numbers;
    }

    public void setLowerCase(boolean lowerCase) {
        this.lowerCase = lowerCase;
    }

    public void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase;
    }

    public void setSpace(boolean space) {
        this.space = space;
    }

    public void setSpecChars(boolean specChars) {
        this.specChars = specChars;
    }

    public void setBrackets(boolean brackets) {
        this.brackets = brackets;
    }

    public void setDontRepeatChars(boolean dontRepeatChars) {
        this.dontRepeatChars = dontRepeatChars;
    }

    public void setExcludeSimilarChars(boolean excludeSimilarChars) {
        this.excludeSimilarChars = excludeSimilarChars;
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }

    public void setPasswordLength(String passwordLength) {
        // Integer.parseInt throws NumberFormatException when the text is not a decimal integer,
        // and the length is then left unchanged.
        this.passwordLength = Integer.parseInt(passwordLength);
    }

    public boolean isNumbers() {
        return numbers;
    }

    public boolean isLowerCase() {
        return lowerCase;
    }

    public boolean isUpperCase() {
        return upperCase;
    }

    public boolean isSpace()
    {
        return space;
    }

    public boolean isSpecChars()
    {
        return specChars;
    }

    public boolean isBrackets()
    {
        return brackets;
    }

    public boolean isDontRepeatChars()
    {
        return dontRepeatChars;
    }

    public boolean isExcludeSimilarChars() {
        return excludeSimilarChars;
    }

    public int getPasswordLength()
    {
        return passwordLength;
    }

    /**
     * Feeds an array of user provided samples into the seed of the random generator
     *
     * @param srcData array of random samples (e.g. coordinates of touches of the screen)
     */
    public void addEntropy(double[] srcData) {
        // Each double takes 8 bytes, so 50 samples give a 400-byte seed.
        final ByteBuffer buf = ByteBuffer.allocate(srcData.length * 8);

        for (double sample : srcData) {
            buf.putDouble(sample);
        }

        random.setSeed(buf.array());
    }

    /**
     *
     * @return strength of the password in bits
     */
    public int entropyBits(int passwordLength)
    {
        // length times log2 of charset size; 20 chars from 62 symbols gives about 119. The size is
        // counted afresh with the extra chars; the exclusion options are left out.
        return (int)(Math.log(getCharsetSize() + extraChars.length()) * (passwordLength / Math.log(2)));
    }

    /**
     * Returns a new string with the same characters in random order; an empty string comes back
     * empty.
     */
    public String shuffleString(String stringToShuffle) {
        char[] inputArray = stringToShuffle.toCharArray();
        shuffle(inputArray);
        return String.copyValueOf(inputArray);
    }

    public String generatePassword() {
        char[] charset = buildCharset();

        // Null when no character class is chosen, length is 0 or no such password exists; callers
        // must accept null.
        if (charset == null || passwordLength == 0) {
            return null;
        }

        // Rejected draws do not advance i, so with no usable char, or with repeats banned and
        // fewer distinct usable chars than the length, no password can be made.
        StringBuilder usable = new StringBuilder();
        for (char c : charset) {
            if (usable.indexOf(String.valueOf(c)) < 0 && !(excludeSimilarChars && "I|1lO0".indexOf(c) >= 0)) {
                usable.append(c);
            }
        }
        if (usable.length() == 0 || (dontRepeatChars && passwordLength > usable.length())) {
            return null;
        }

        StringBuilder passBuilder = new StringBuilder();

        int i = 0;
        while (i < passwordLength) {
            // charset keeps any repeats coming from extraChars, so a character listed twice is
            // drawn twice as often.
            char c = charset[random.nextInt(charset.length)];

            // "Don't repeat characters" option
            // simple but not speed optimal solution
            if (dontRepeatChars) {
                if (passBuilder.indexOf(String.valueOf(c)) >= 0) {
                    continue;
                }
            }

            // "Exclude similar characters" option
            // simple but not speed optimal solution
            if (excludeSimilarChars) {
                String excludedChars = "I|1lO0";
                if (excludedChars.contains(String.valueOf(c))) {
                    continue;
                }
            }

            passBuilder.append(c);

            // i counts only accepted characters, so the result is exactly passwordLength long.
            i++;
        }

        return passBuilder.toString();
    }

    /**
     * Each flag is unboxed from the map, so loadCheckboxStates must supply all eight keys.
     */
    private PasswordGenerator(Context context) {
        this.context = context;
        HashMap<String, Boolean> map = PasswordPrefs.loadCheckboxStates(context);

        this.numbers = map.get("isNumbers");
        this.upperCase = map.get("isUpperCase");
        this.lowerCase = map.get("isLowerCase");
        this.space = map.get("isSpace");
        this.specChars = map.get("isSpecChars");
        this.brackets = map.get("isBrackets");
        this.dontRepeatChars = map.get("dontRepeatChars");
        this.excludeSimilarChars = map.get("isExcludeSimilarChars");

        this.extraChars = PasswordPrefs.getCustomChars(context);
        this.passwordLength = PasswordPrefs.getPasswordLength(context);

        // Runs last because seeding reads the stored context and the entropy setting.
        initRandom();
    }

    private void initRandom() {
       String entropySettings = PasswordPrefs.getEntropySetting(context);

        // getInstanceStrong exists from API 26 (Android O); older versions use the default
        // SecureRandom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                random = SecureRandom.getInstanceStrong();

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                // Fall back on the default implementation
                random = new SecureRandom();}
        } else {
            random = new SecureRandom();
        }

        // generateSeed(384) asks for 384 seed bytes. The system-parameter case XORs the next
        // random long with the time, this object's hash, free heap memory and the free bytes of
        // the root partition into one long seed. user_entropy seeds nothing here; the collector
        // activity feeds in samples later through addEntropy. Any other value leaves the generator
        // as it was created.
        switch (entropySettings) {
            case "OS_entropy":
                random.setSeed(random.generateSeed(384));
                break;
            case "use_some_system_parameters_for_entropy":
                random.setSeed(random.nextLong() ^ System.currentTimeMillis() ^ this.hashCode() ^ Runtime.getRuntime().freeMemory() ^ availableStorage());
                break;
            case "OS_entropy_with_some_system_parameters":
                random.setSeed(random.generateSeed(384));
                random.setSeed(random.nextLong() ^ System.currentTimeMillis() ^ this.hashCode() ^ Runtime.getRuntime().freeMemory() ^ availableStorage());
                break;
            case "user_entropy":
                Intent intent = new Intent(context, UserEntropyCollectorActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Free bytes on the system root partition, used only as one seed ingredient.
     */
    private long availableStorage() {
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        // getAvailableBytes is available from API 18; earlier versions multiply the free block
        // count by the block size.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getAvailableBytes();
       } else {
            return stat.getAvailableBlocks() * stat.getBlockSize();
        }
    }

    /**
     * Fisher–Yates: walks i down from the last index and swaps it with a uniform j in 0..i. For 3
     * characters that gives 3 × 2 = 6 equally likely orders. Arrays of length 0 or 1 are left
     * unchanged.
     */
    private void shuffle(char[] data) {

        for (int i = data.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            if (j != i) {
                // swap data[j] and data[i]
                char c = data[j];
                data[j] = data[i];
                data[i] = c;
            }
        }
    }

    /**
     * Concatenates the enabled classes (94 characters when all six are on) plus extraChars. It
     * returns null when nothing is enabled, so callers must test for null. The result is
     * reshuffled in place on each call.
     */
    private char[] buildCharset() {
        StringBuilder charset = new StringBuilder();

        if (numbers) {
            charset.append("0123456789");
        }
        if (upperCase) {
            charset.append("QWERTYUIOPASDFGHJKLZXCVBNM");
        }
        if (lowerCase) {
            charset.append("qwertyuiopasdfghjklzxcvbnm");
        }
        if (space) {
            charset.append(' ');
        }
        if (specChars) {
            charset.append("`~!@#$%^&*-_=+/|\"?.,;:\\");
        }
        if (brackets) {
            charset.append("()[{]}<>");
        }
        if (!(extraChars == null || extraChars.isEmpty())) {
            charset.append(extraChars);
        }

        char[] result = null;
        if (charset.length() > 0) {
            result = new char[charset.length()];
            charset.getChars(0, charset.length(), result, 0);
        }

        if (result != null) {
            shuffle(result);    // shuffling of the password characters set
        }
        return result;
    }

    /**
     * extraChars is not counted.
     */
    public int getCharsetSize() {
        // Must list the same classes and sizes as buildCharset, or entropyBits will not match it:
        // 10 + 26 + 26 + 1 + 23 + 8 = 94 when all are on.
        int charsetSize = 0;
        if (numbers) {
            charsetSize += "0123456789".length();
        }
        if (upperCase) {
            charsetSize += "QWERTYUIOPASDFGHJKLZXCVBNM".length();
        }
        if (lowerCase) {
            charsetSize += "qwertyuiopasdfghjklzxcvbnm".length();
        }
        if (space) {
            charsetSize ++;
        }
        if (specChars) {
            charsetSize += "`~!@#$%^&*-_=+/|\"?.,;:\\".length();
        }
        if (brackets) {
            charsetSize += "()[{]}<>".length();
        }

        return charsetSize;
    }

    /**
     * The keys must match those the constructor reads, or the next load will not see these values.
     */
    public void saveSettings() {
        // Checkboxes states
        HashMap<String, Boolean> map = new HashMap<>();
        map.put("isUpperCase", this.upperCase);
        map.put("isLowerCase", this.lowerCase);
        map.put("isNumbers", this.numbers);
        map.put("isSpace", this.space);
        map.put("isSpecChars", this.specChars);
        map.put("isBrackets", this.brackets);
        map.put("dontRepeatChars", this.dontRepeatChars);
        map.put("isExcludeSimilarChars", this.excludeSimilarChars);

        PasswordPrefs.saveCheckboxStates(context, map);

        // Custom chars string
        PasswordPrefs.setCustomChars(context, extraChars);

        // Password length
        PasswordPrefs.setPasswordLength(context, passwordLength);
    }

    public static PasswordGenerator getInstance(Context c) {
        // Later calls ignore their Context and return the first instance.
        if (instance == null) instance = new PasswordGenerator(c);

        return instance;
    }
}
