package belvoza.dialog;

import java.io.File;

/**
 * Nomes de arquivo sugeridos nas janelas de gravação.
 */
public class FileNameUtil
{
    private static String prefix = "semNome";

    /**
     * First name "semNome1.ext", "semNome2.ext", ... that does not exist yet in the current
     * directory, which is where the save dialog opens.
     */
    public static String firstFreeName(String ext)
    {
        int n = 1;
        String name = prefix + n + "." + ext;
        // A relative File resolves against the process's current directory. With semNome1.ext and
        // semNome2.ext present, the result is semNome3.ext.
        while (new File(name).exists())
        {
            n++;
            name = prefix + n + "." + ext;
        }
        return name;
    }
}
