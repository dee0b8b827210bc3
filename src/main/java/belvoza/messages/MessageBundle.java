/*
 * Resolves localized message text. Static initialization first loads the Messages resource bundle
 * through detectLocale. If that bundle is missing, it takes the locale from IGeomApplet and reads
 * a properties file beside the applet code base into entries. Lookups fall back to the key itself,
 * and replaceParam splices $-delimited parameters into the looked-up text.
 */
package belvoza.messages;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import unnamed.IGeomApplet;

/**
 * Classe utilizada internamente para a obtenção do Locale e das mensagens
 * localizadas. Classes com localização deverão acessar esta classe para a
 * obtenção da mensagem adequada.
 */

public class MessageBundle {

  /**
   * Null when no bundle could be loaded, in which case lookups return keys unchanged.
   */
  public static ResourceBundle bundle;
  public static String language;
  public static String country;
  /**
   * Key-to-text map filled only by loadProperties; the first definition of a key wins.
   */
  static Hashtable entries;
  static Locale locale;

  static {
    language = "";
    country = "";
    entries = new Hashtable();
    try {
      bundle = ResourceBundle.getBundle("Messages");
      locale = MessageBundle.detectLocale();
    } catch (MissingResourceException resourceException) {
      MessageBundle.useAppletLocale();
      locale = new Locale(language, country);
      try {
        String strLocale = "";
        if (locale != null) {
          // For pt and BR this gives "_pt_BR", so the first file tried is
          // Messages_pt_BR.properties.
          strLocale = "_" + locale;
        }
        URL propURL;
        try{
              propURL = new URL(IGeomApplet.codeBase,
                            "Messages" + strLocale + ".properties");
              // Opening and closing the stream only checks that the file exists; any failure
              // selects the unsuffixed file.
              propURL.openStream().close();
        }catch(Exception e){
              propURL = new URL(IGeomApplet.codeBase,
                            "Messages" + ".properties");
        }
        // Without the localized file, Messages.properties is read. This path fills only entries
        // and leaves bundle unset; any failure while reading is ignored.
        MessageBundle.loadProperties(propURL);
      } catch (Exception ex) {
      }
    } catch (Exception exception) {
      bundle = null;
    }
  }

  /**
   * Stores the default locale with underscore prefixes, so en_US gives "_en" and "_US". For any
   * country but BR it reloads the bundle under pt_BR, and language becomes "_pt" while country
   * keeps "_US".
   */
  public static Locale detectLocale() {
    Locale locale = Locale.getDefault();
    language = locale.getLanguage();
    country = locale.getCountry();
    if (language != "") {
      language = "_" + language;
    }
    if (country != "") {
      country = "_" + country;
    }
    if (!country.equals("_BR")) {
      try {
        // Outside Brazil the program switches to Brazilian Portuguese, its own language. This
        // changes the JVM-wide default locale, which affects every later locale-sensitive call.
        Locale.setDefault(new Locale("pt", "BR"));
        locale = Locale.getDefault();
        language = locale.getLanguage();
        if (language != "") {
          language = "_" + language;
        }
        bundle = ResourceBundle.getBundle("Messages");
      } catch (Exception exception) {
        System.out.println(
            "[B] erro de seguran\u00e7a... terei que usar o Messages" +
            language + country + ".properties");
      }

    }
    return locale;
  }

  /**
   * Empty applet values are replaced by pt and BR.
   */
  public static void useAppletLocale() {
    if (IGeomApplet.language != "") {
      language = IGeomApplet.language;
    } else {
      language = "pt";
    }
    if (IGeomApplet.country != "") {
      country = IGeomApplet.country;
    } else {
      country = "BR";
    }
  }


  /**
   * Accepts lines shaped "key = words" where the second token is exactly =. Lines starting with #
   * and one-token lines such as key=value are skipped. Remaining tokens are joined with single
   * spaces plus a trailing one, so "save = Save  file" stores "Save file ".
   */
  private static void loadProperties(URL propURL) throws FileNotFoundException,
      IOException {
    BufferedReader in = new BufferedReader(new InputStreamReader(propURL.
        openStream()));
    String readLine;
    try {
      while ((readLine = in.readLine()) != null) {
        StringTokenizer st = new StringTokenizer(readLine);
        if (st.countTokens() >= 2) {
          String key = st.nextToken();
          if (!key.startsWith("#")) {
            String value = st.nextToken();
            if (value.equals("=")) {
              String newvalue = "";
              for (; st.hasMoreTokens(); ) {
                newvalue += st.nextToken(" ") + " ";
              }
              if (!entries.containsKey(key)) {
                entries.put(key, newvalue);
              } else { //duplicate
                String oldvalue = (String) entries.get(key);
                System.out.println("Duplicação da \"language key\": " + key +
                                   " oldvalue: " + oldvalue + " newvalue: " +
                                   newvalue);
              }
            }
          }
        }
      }
    } finally {
      in.close();
    }
  }

  /**
   * With a null bundle the key comes back unchanged; only a key missing from the bundle yields
   * defaultValue.
   */
  public static String lookupOrDefault(ResourceBundle bundle, String strTranslate,
                                       String defaultValue) {
    try {
      if (bundle != null) {
        strTranslate = bundle.getString(strTranslate);
      }
    } catch (java.util.MissingResourceException e) {
      strTranslate = defaultValue;
    }
    return strTranslate;
  }

  /**
   * Splits the looked-up text on $ and swaps each token equal to nameOfParam for the next value.
   * "Saved $file$ ok" with {"a.txt"} gives "Saved a.txt ok". More matches than values throws
   * ArrayIndexOutOfBoundsException.
   */
  public static String replaceParam(String msgWithParam, String nameOfParam,
                                    String[] value) {
    String strMessage = getMessage(msgWithParam);
    StringTokenizer st = new StringTokenizer(strMessage, "$");
    String translatedMsg = "";
    int i = 0;
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (token.equals(nameOfParam)) {
        translatedMsg += value[i++];
      } else {
        translatedMsg += token;
      }
    }
    return translatedMsg;
  }

  public static String getMessageWithArg(String key, String param, String arg) {
    String[] oneVector = new String[1];
    oneVector[0] = arg;
    return replaceParam(lookupOrDefault(bundle, key, key), param, oneVector);
  }

  /**
   * Consults only bundle, never entries.
   */
  public static String getMessage(String key) {
    return lookupOrDefault(bundle, key, key);
  }

}
