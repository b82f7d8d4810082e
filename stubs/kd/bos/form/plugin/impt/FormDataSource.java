// Stand-in of the host platform: where the rows of a form are stored (a form declared `entity <form> : <source>` in
// metadata.txt shows the rows of its source entity, with the same ids), for the import and export runners.
package kd.bos.form.plugin.impt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import kd.bos.entity.EntityMetadataCache;

public class FormDataSource {

    private FormDataSource() {
    }

    /** The entity whose store holds the form's rows: the form's first source entity, else the form itself. */
    public static String storeEntity(String formId) {
        EntityMetadataCache.getDataEntityType(formId);
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = FormDataSource.class.getClassLoader();
        }
        try (InputStream in = cl.getResourceAsStream("metadata.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] w = line.replaceAll("[#|].*", "").trim().split("\\s+");
                if (!line.startsWith(" ") && w.length == 4 && "entity".equals(w[0]) && formId.equals(w[1]) && ":".equals(w[2])) {
                    return w[3];
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read metadata.txt", e);
        }
        return formId;
    }
}
