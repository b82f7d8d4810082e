// Stand-in of the host platform: where the rows of a form are stored (a form declared `entity <form> : <source>` in
// metadata.txt shows the rows of its source entity, with the same ids), for the import and export runners.
package kd.bos.form.plugin.impt;

import kd.bos.entity.EntityMetadataCache;

public class FormDataSource {

    private FormDataSource() {
    }

    /** The entity whose store holds the form's rows: the form's first source entity, else the form itself. */
    public static String storeEntity(String formId) {
        EntityMetadataCache.getDataEntityType(formId);
        String source = EntityMetadataCache.getSource(formId);
        return source == null ? formId : source;
    }
}
