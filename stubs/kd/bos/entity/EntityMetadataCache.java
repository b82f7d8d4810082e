// Stand-in of the host platform: entity types, operations and plug-ins read from the classpath resource metadata.txt.
package kd.bos.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;

/**
 * Format (see the project's metadata.txt): {@code entity <name> [: <source>]}, 2-space field lines
 * {@code <field> <type> [<target>] [| <display name>]}, {@code <entry> entry}, 4-space entry field lines,
 * {@code op <entity> <opKey> <opType> [<plug-in> ...]}, {@code plugin <kind> <form> <class>},
 * {@code related <form> <entity> ...} (the entities a form shows besides its source).
 */
public class EntityMetadataCache {

    private static final String RESOURCE = "metadata.txt";

    private static Map<String, MainEntityType> types;
    private static Map<String, OperationMeta> operations;
    private static Map<String, String> plugins;
    private static Map<String, String> sources;
    private static Map<String, List<String>> related;

    public static MainEntityType getDataEntityType(String entityName) {
        MainEntityType t = findDataEntityType(entityName);
        if (t == null) {
            throw new KDBizException("No metadata for entity " + entityName);
        }
        return t;
    }

    /** Stand-in extra: the entity type, or null when the metadata does not declare the entity. */
    public static synchronized MainEntityType findDataEntityType(String entityName) {
        load();
        return types.get(entityName);
    }

    /** The operation of the entity, or null when the entity has no such operation. */
    public static synchronized OperationMeta getOperation(String entityName, String opKey) {
        load();
        return operations.get(entityName + "/" + opKey);
    }

    /** The plug-in class of the given kind (import, hrimport, hrexport) for the form, or null. */
    public static synchronized String getPlugin(String kind, String form) {
        load();
        return plugins.get(kind + "/" + form);
    }

    /** Stand-in extra: a new instance of the plug-in of the given kind (import, hrimport, hrexport) bound to the form. */
    public static Object newPlugin(String kind, String form) {
        String className = getPlugin(kind, form);
        if (className == null) {
            throw new IllegalStateException("No " + kind + " plug-in for " + form + " in the metadata.");
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the " + kind + " plug-in " + className, e);
        }
    }

    /** Stand-in extra: the first source entity of a form declared {@code entity <form> : <source>}, or null. */
    public static synchronized String getSource(String entityName) {
        load();
        return sources.get(entityName);
    }

    /** Stand-in extra: the entities the form shows besides its source, in the order declared; none: empty. */
    public static synchronized List<String> getRelated(String form) {
        load();
        return related.getOrDefault(form, new ArrayList<>(0));
    }

    /** A field line as written; an entry keeps its own field lines. */
    private static class RawField {
        String name;
        String type;
        String target;
        String display;
        final Map<String, RawField> children = new LinkedHashMap<>();
    }

    private static class RawEntity {
        final List<String> sources = new ArrayList<>();
        final Map<String, RawField> fields = new LinkedHashMap<>();
    }

    /**
     * In this stub, every entity type, operation, plug-in and related-form list comes only from
     * the classpath file metadata.txt, which is parsed once on first use into static maps. The
     * platform's metadata cache instead serves the metadata deployed to the platform. So a field,
     * operation or plug-in exists here only if that file declares it.
     */
    private static void load() {
        if (types != null) {
            return;
        }
        Map<String, RawEntity> raw = new LinkedHashMap<>();
        Map<String, OperationMeta> ops = new HashMap<>();
        Map<String, String> plugs = new HashMap<>();
        Map<String, List<String>> shown = new HashMap<>();
        List<String> lines = readLines();
        RawEntity entity = null;
        RawField entry = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            String where = RESOURCE + " line " + (i + 1) + ": " + line;
            int indent = line.length() - line.replaceAll("^ +", "").length();
            String display = null;
            int bar = trimmed.indexOf('|');
            if (bar >= 0) {
                display = trimmed.substring(bar + 1).trim();
                trimmed = trimmed.substring(0, bar).trim();
            }
            int hash = trimmed.indexOf('#');
            if (hash >= 0) {
                trimmed = trimmed.substring(0, hash).trim();
            }
            String[] w = trimmed.split("\\s+");
            if (indent == 0 && "entity".equals(w[0]) && (w.length == 2 || w.length == 4 && ":".equals(w[2]))) {
                entity = raw.computeIfAbsent(w[1], k -> new RawEntity());
                if (w.length == 4) {
                    entity.sources.add(w[3]);
                }
                entry = null;
            } else if (indent == 0 && "op".equals(w[0]) && w.length >= 4) {
                ops.put(w[1] + "/" + w[2], new OperationMeta(w[3], new ArrayList<>(Arrays.asList(w).subList(4, w.length))));
                entity = null;
                entry = null;
            } else if (indent == 0 && "plugin".equals(w[0]) && w.length == 4) {
                plugs.put(w[1] + "/" + w[2], w[3]);
                entity = null;
                entry = null;
            } else if (indent == 0 && "related".equals(w[0]) && w.length >= 3) {
                shown.put(w[1], new ArrayList<>(Arrays.asList(w).subList(2, w.length)));
                entity = null;
                entry = null;
            } else if (indent == 2 && entity != null && w.length >= 2 && w.length <= 3) {
                RawField f = field(w, display, where);
                entry = "entry".equals(f.type) ? f : null;
                add(entity.fields, f);
                if (entry != null) {
                    entry = entity.fields.get(f.name);
                }
            } else if (indent == 4 && entry != null && w.length >= 2 && w.length <= 3) {
                RawField f = field(w, display, where);
                if ("entry".equals(f.type)) {
                    throw new IllegalStateException("entries inside entries are not supported: " + where);
                }
                add(entry.children, f);
            } else {
                throw new IllegalStateException("cannot read " + where);
            }
        }
        Map<String, MainEntityType> built = new HashMap<>();
        Map<String, String> firstSources = new HashMap<>();
        for (String name : raw.keySet()) {
            if (!raw.get(name).sources.isEmpty()) {
                firstSources.put(name, raw.get(name).sources.get(0));
            }
            BillEntityType t = new BillEntityType(name);
            t.addProperty(new LongProp("id", "id"));
            for (RawField f : fieldsOf(name, raw, new HashSet<>()).values()) {
                t.addProperty(property(f));
            }
            built.put(name, t);
        }
        operations = ops;
        plugins = plugs;
        related = shown;
        sources = firstSources;
        types = built;
    }

    private static RawField field(String[] w, String display, String where) {
        RawField f = new RawField();
        f.name = w[0];
        f.type = w[1];
        f.target = w.length == 3 ? w[2] : null;
        f.display = display;
        boolean needsTarget = "basedata".equals(f.type) || "mulbasedata".equals(f.type);
        if (needsTarget != (f.target != null)) {
            throw new IllegalStateException("wrong field line (target entity) " + where);
        }
        if (!Arrays.asList("text", "mltext", "long", "int", "decimal", "boolean", "date", "combo", "basedata",
                "mulbasedata", "entry").contains(f.type)) {
            throw new IllegalStateException("unknown field type " + f.type + " in " + where);
        }
        return f;
    }

    /** Adds a field; an entry of an existing name gets the new entry's fields added to it. */
    private static void add(Map<String, RawField> fields, RawField f) {
        RawField old = fields.get(f.name);
        if (old != null && "entry".equals(old.type) && "entry".equals(f.type)) {
            RawField merged = new RawField();
            merged.name = f.name;
            merged.type = f.type;
            merged.display = f.display != null ? f.display : old.display;
            merged.children.putAll(old.children);
            for (RawField c : f.children.values()) {
                add(merged.children, c);
            }
            fields.put(f.name, merged);
        } else {
            fields.put(f.name, f);
        }
    }

    /** The fields of an entity: those of its sources first, then its own. */
    private static Map<String, RawField> fieldsOf(String name, Map<String, RawEntity> raw, Set<String> visiting) {
        RawEntity e = raw.get(name);
        if (e == null) {
            throw new IllegalStateException(RESOURCE + ": source entity " + name + " is not declared");
        }
        if (!visiting.add(name)) {
            throw new IllegalStateException(RESOURCE + ": entity " + name + " copies itself");
        }
        Map<String, RawField> result = new LinkedHashMap<>();
        for (String source : e.sources) {
            for (RawField f : fieldsOf(source, raw, visiting).values()) {
                add(result, f);
            }
        }
        for (RawField f : e.fields.values()) {
            add(result, f);
        }
        visiting.remove(name);
        return result;
    }

    private static FieldProp property(RawField f) {
        switch (f.type) {
            case "text":
                return new TextProp(f.name, f.display);
            case "mltext":
                return new MuliLangTextProp(f.name, f.display);
            case "long":
                return new LongProp(f.name, f.display);
            case "int":
                return new IntegerProp(f.name, f.display);
            case "decimal":
                return new DecimalProp(f.name, f.display);
            case "boolean":
                return new BooleanProp(f.name, f.display);
            case "date":
                return new DateProp(f.name, f.display);
            case "combo":
                return new ComboProp(f.name, f.display);
            case "basedata":
                return new BasedataProp(f.name, f.target, f.display);
            case "mulbasedata": {
                DynamicObjectType row = new DynamicObjectType(f.name);
                row.addProperty(new LongProp("id", "id"));
                row.addProperty(new BasedataProp("fbasedataid", f.target, null));
                return new MulBasedataProp(f.name, row, f.display);
            }
            default: {
                DynamicObjectType row = new DynamicObjectType(f.name);
                row.addProperty(new LongProp("id", "id"));
                for (RawField c : f.children.values()) {
                    row.addProperty(property(c));
                }
                return new EntryProp(f.name, row, f.display);
            }
        }
    }

    private static List<String> readLines() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = EntityMetadataCache.class.getClassLoader();
        }
        List<String> lines = new ArrayList<>();
        try (InputStream in = cl.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the classpath");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        }
        return lines;
    }
}
