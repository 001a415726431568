import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by maven-antrun in generate-sources (JDK only).
 * 1. Copies src/main/java into target/app-src, less the files that README.md lists as left out of the build
 *    and less the R$*.java / aiunit R.java files (the other copy of R).
 * 2. Unpacks the classes of every AAR (copied by maven-dependency-plugin into target/aar) into target/classes,
 *    test-only AARs into target/test-classes.
 * 3. Normalises the AARs' res/ and src/main/res for Debian's aapt1, pins the app's ids from the tree's R files
 *    (public.xml), runs one aapt over all of them and writes the R classes and the resource APK Robolectric loads.
 */
public class Prepare {
    static Path base;
    static Path target;

    public static void main(String[] args) throws Exception {
        // The base is made absolute so that relativize against the walked source paths gives plain
        // relative paths.
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Files.createDirectories(target);
        Set<String> leftOut = readLeftOut();
        copySources(leftOut);
        List<Aar> aars = unpackAars();
        resources(aars);
    }

    // ---------- 1. sources ----------

    static Set<String> readLeftOut() throws IOException {
        Set<String> out = new HashSet<>();
        boolean in = false;
        // Only list items written as "- `path`" between the two markers count, e.g. "-
        // `src/main/java/foo/Bar.kt`"; the path is relative to the base, as copySources compares
        // it.
        Pattern p = Pattern.compile("^- `([^`]+)`");
        for (String line : Files.readAllLines(base.resolve("README.md"))) {
            if (line.contains("<!-- left-out:start -->")) in = true;
            else if (line.contains("<!-- left-out:end -->")) in = false;
            else if (in) {
                Matcher m = p.matcher(line);
                if (m.find()) out.add(m.group(1));
            }
        }
        return out;
    }

    static boolean isTreeR(String rel) {
        String name = rel.substring(rel.lastIndexOf('/') + 1);
        // Matches R$string.java style files (lower-case type after the $) and the one named
        // R.java.
        return name.matches("R\\$[a-z]+\\.java") || rel.endsWith("com/oplus/aiunit/core/R.java");
    }

    static void copySources(Set<String> leftOut) throws IOException {
        Path src = base.resolve("src/main/java");
        Path dst = target.resolve("app-src");
        // Cleared on every run, so a file newly listed as left out does not linger in app-src.
        deleteTree(dst);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Relative to the base with forward slashes, so it matches the README entries on
                // any OS.
                String rel = base.relativize(f).toString().replace('\\', '/');
                if (isTreeR(rel) || leftOut.contains(rel)) continue;
                Path o = dst.resolve(src.relativize(f));
                Files.createDirectories(o.getParent());
                Files.copy(f, o);
            }
        }
    }

    // ---------- 2. AARs ----------

    static class Aar {
        String name;
        Path file;
        boolean test;
        String pkg;
        Path res;      // extracted res dir or null
        Path rTxt;     // extracted R.txt or null
    }

    static List<Aar> unpackAars() throws IOException {
        List<Aar> list = new ArrayList<>();
        Path mainDir = target.resolve("aar/main");
        Path allDir = target.resolve("aar/all");
        Set<String> mainNames = new HashSet<>();
        // An AAR counts as main only when a file of the same name is also in aar/main; one only in
        // aar/all is test-only.
        if (Files.isDirectory(mainDir)) try (Stream<Path> s = Files.list(mainDir)) {
            s.forEach(p -> mainNames.add(p.getFileName().toString()));
        }
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(allDir)) try (Stream<Path> s = Files.list(allDir)) {
            // Sorted so the AAR order, and with it the -S order and which AAR first claims an R
            // package, is the same on every run.
            s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(files::add);
        }
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        for (Path f : files) {
            Aar a = new Aar();
            a.file = f;
            a.name = f.getFileName().toString().replaceAll("\\.aar$", "");
            a.test = !mainNames.contains(f.getFileName().toString());
            Path ex = target.resolve("aar-x/" + a.name);
            // The stamp is written only after the unzip completes, so an interrupted extraction
            // has none and is redone from an empty directory.
            Path stamp = ex.resolve(".done");
            if (!Files.exists(stamp)) {
                deleteTree(ex);
                Files.createDirectories(ex);
                unzip(f, ex, null);
                Files.writeString(stamp, "ok");
            }
            Path out = a.test ? testClasses : classes;
            // The stamp lives inside the output directory, so cleaning target/classes also brings
            // back the unpacking.
            Path cstamp = out.resolve("META-INF/aar-" + a.name + ".unpacked");
            if (!Files.exists(cstamp)) {
                List<Path> jars = new ArrayList<>();
                if (Files.exists(ex.resolve("classes.jar"))) jars.add(ex.resolve("classes.jar"));
                if (Files.isDirectory(ex.resolve("libs"))) try (Stream<Path> s = Files.list(ex.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
                // All jars of an AAR land in one directory; a later entry of the same name
                // replaces an earlier one.
                for (Path j : jars) unzip(j, out, a.name);
                Files.createDirectories(cstamp.getParent());
                Files.writeString(cstamp, "ok");
            }
            String manifest = Files.exists(ex.resolve("AndroidManifest.xml")) ? Files.readString(ex.resolve("AndroidManifest.xml")) : "";
            // The first package attribute wins; with no manifest the text is empty, pkg stays null
            // and writeRClasses skips the AAR.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            a.pkg = m.find() ? m.group(1) : null;
            a.res = Files.isDirectory(ex.resolve("res")) ? ex.resolve("res") : null;
            a.rTxt = Files.exists(ex.resolve("R.txt")) ? ex.resolve("R.txt") : null;
            list.add(a);
        }
        return list;
    }

    /** Unzips; when jarName is set, skips signatures and renames META-INF/*.kotlin_module per AAR. */
    static void unzip(Path zip, Path out, String jarName) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                String n = e.getName();
                if (jarName != null) {
                    // Signature and manifest files are dropped so one jar's files do not sit among
                    // other jars' classes in the shared output.
                    if (n.startsWith("META-INF/") && (n.endsWith(".SF") || n.endsWith(".RSA") || n.endsWith("MANIFEST.MF"))) continue;
                    if (n.startsWith("META-INF/") && n.endsWith(".kotlin_module")) {
                        // E.g. META-INF/foo.kotlin_module of AAR "bar-1.0" becomes
                        // META-INF/bar-1.0-foo.kotlin_module, so equal module names from different
                        // AARs do not overwrite each other.
                        n = "META-INF/" + jarName + "-" + n.substring(n.lastIndexOf('/') + 1);
                    }
                }
                Path o = out.resolve(n).normalize();
                // Entries that resolve outside the output directory after normalising are skipped.
                if (!o.startsWith(out)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(o);
                } else {
                    Files.createDirectories(o.getParent());
                    Files.copy(in, o, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // ---------- 3. resources ----------

    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Set<String> frameworkAttrs;

    static void resources(List<Aar> aars) throws Exception {
        Path norm = target.resolve("res-norm");
        Files.createDirectories(norm);
        // Must be set before any normalise call, since fixStyleables reads it.
        frameworkAttrs = frameworkAttrs();
        List<Path> resDirs = new ArrayList<>();
        // the app's res first: it wins over a library's resource of the same name
        Path appNorm = norm.resolve("app");
        deleteTree(appNorm);
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) {
            normalise(appRes, appNorm);
            // Runs after normalise because it reads the normalised files, including the id items
            // written to zz_prepare_ids.xml.
            writePublic(appNorm);
        } else {
            // Without app resources an empty values file still gives the app a first -S directory.
            Files.createDirectories(appNorm.resolve("values"));
            Files.writeString(appNorm.resolve("values/empty.xml"), "<resources/>\n");
        }
        resDirs.add(appNorm);
        for (Aar a : aars) {
            // Resources of test-only AARs never reach aapt.
            if (a.res == null || a.test) continue;
            Path n = norm.resolve(a.name);
            // The stamp sits beside the normalised directory, so a library's res is normalised
            // once while the app's is redone every run.
            Path done = norm.resolve(a.name + ".done");
            if (!Files.exists(done)) {
                deleteTree(n);
                normalise(a.res, n);
                Files.writeString(done, "ok");
            }
            resDirs.add(n);
        }
        Path scratch = target.resolve("aapt-gen");
        deleteTree(scratch);
        Files.createDirectories(scratch);
        // --output-text-symbols writes the R.txt that writeRClasses reads; --auto-add-overlay lets
        // the later -S directories add resources the first one lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--non-constant-id", "--auto-add-overlay",
                "--no-crunch", "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "--custom-package", "com.oplus.aiwriter", "-J", scratch.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--output-text-symbols", scratch.toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        for (Path d : resDirs) {
            cmd.add("-S");
            cmd.add(d.toString());
        }
        run(cmd);
        // The aapt run above wrote R.txt into scratch.
        writeRClasses(scratch.resolve("R.txt"), aars);
        writeTestConfig();
    }

    static Set<String> frameworkAttrs() throws Exception {
        Path cache = target.resolve("framework-attrs.txt");
        // The cache is kept across runs; deleting the file makes it re-read the framework APK.
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            Set<String> s = new TreeSet<>();
            // Picks names from dump lines such as "... android:attr/textSize: ...".
            Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+):").matcher(out);
            while (m.find()) s.add(m.group(1));
            Files.write(cache, s);
        }
        return new HashSet<>(Files.readAllLines(cache));
    }

    /**
     * E.g. "values-v31" matches with group 31.
     */
    static final Pattern QUALIFIED_V = Pattern.compile(".*-v(\\d+)$");

    static void normalise(Path res, Path out) throws Exception {
        Files.createDirectories(out);
        Map<String, String> macros = new HashMap<>();
        Set<String> plusIds = new TreeSet<>();
        Set<String> unknownAndroidAttrs = new TreeSet<>();
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            // Sorted, so for a macro name defined twice the one in the last values directory wins.
            dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
        }
        // first pass: macros
        for (Path d : dirs) {
            if (!d.getFileName().toString().startsWith("values")) continue;
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    // Only macros whose body is plain text without nested tags are found.
                    Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(f));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
        for (Path d : dirs) {
            String dn = d.getFileName().toString();
            Matcher vm = QUALIFIED_V.matcher(dn);
            // Directories qualified above v29 are left out; unqualified and v29-or-lower ones are
            // kept.
            if (vm.matches() && Integer.parseInt(vm.group(1)) > 29) continue;
            Path od = out.resolve(dn);
            Files.createDirectories(od);
            boolean values = dn.startsWith("values");
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String fn = f.getFileName().toString();
                    Path of = od.resolve(fn);
                    if (fn.endsWith(".9.png")) {
                        run(List.of("aapt", "singleCrunch", "-i", f.toString(), "-o", of.toString()));
                        continue;
                    }
                    if (!fn.endsWith(".xml")) {
                        Files.copy(f, of, StandardCopyOption.REPLACE_EXISTING);
                        continue;
                    }
                    String x = Files.readString(f);
                    // Definitions are removed from the copy; their values are inlined below.
                    x = x.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
                    // Up to ten rounds so a macro that refers to another resolves; an unknown name
                    // is left as @macro/name, and a cycle stops after ten rounds.
                    for (int i = 0; i < 10 && x.contains("@macro/"); i++) {
                        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(x);
                        StringBuilder sb = new StringBuilder();
                        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                        m.appendTail(sb);
                        x = sb.toString();
                    }
                    if (values) {
                        // Both <id name="x"/> and an empty <id></id> become the <item type="id">
                        // form.
                        x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        x = x.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                        // A dimen whose value ends in %, e.g. "50%", is rewritten as an item of
                        // type dimen.
                        x = x.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
                        x = fixStyleables(x, unknownAndroidAttrs);
                    } else {
                        // Ids declared inline with @+id/ in non-values files are collected and
                        // declared once in zz_prepare_ids.xml.
                        Matcher m = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)").matcher(x);
                        while (m.find()) plusIds.add(m.group(1));
                    }
                    Files.writeString(of, x);
                }
            }
        }
        Path v = out.resolve("values");
        Files.createDirectories(v);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : plusIds) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        // Declares the renamed attrs that fixStyleables put into the styleables, so those
        // references resolve.
        for (String a : unknownAndroidAttrs) sb.append("    <attr name=\"android_").append(a).append("\" format=\"float\"/>\n");
        sb.append("</resources>\n");
        // Always written, even with no entries.
        Files.writeString(v.resolve("zz_prepare_ids.xml"), sb.toString());
    }

    /** Inside declare-styleable: drop format= from android: attrs, rename android attrs unknown to API 29. */
    static String fixStyleables(String x, Set<String> unknown) {
        // (?s) lets a block span lines; the lazy match stops at the first closing tag.
        Matcher m = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(x);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            Matcher a = Pattern.compile("<attr ([^>]*?)name=\"android:([A-Za-z0-9_]+)\"([^>]*?)(/?)>").matcher(block);
            StringBuilder bb = new StringBuilder();
            while (a.find()) {
                String name = a.group(2);
                // E.g. <attr name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/>; attributes before name move after it.
                String rest = (" " + a.group(1) + a.group(3)).replaceAll("\\s*format=\"[^\"]*\"", "");
                String repl;
                if (frameworkAttrs.contains(name)) {
                    repl = "<attr name=\"android:" + name + "\"" + rest + a.group(4) + ">";
                } else {
                    unknown.add(name);
                    // E.g. android:foo, absent from the framework dump, becomes android_foo.
                    repl = "<attr name=\"android_" + name + "\"" + rest + a.group(4) + ">";
                }
                a.appendReplacement(bb, Matcher.quoteReplacement(repl));
            }
            a.appendTail(bb);
            m.appendReplacement(sb, Matcher.quoteReplacement(bb.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static final List<String> TYPE_ORDER = List.of("anim", "attr", "array", "bool", "color", "dimen", "drawable", "id",
            "integer", "layout", "menu", "mipmap", "raw", "string", "style", "transition", "xml", "font", "plurals",
            "animator", "interpolator");

    /** values/public.xml pinning every resource that the app's res defines at the id the tree's R files give. */
    static void writePublic(Path appNorm) throws IOException {
        Map<String, String> ids = treeIds();
        // names defined by the app's res
        Set<String> defined = new HashSet<>();
        try (Stream<Path> s = Files.walk(appNorm)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String dir = f.getParent().getFileName().toString();
                String type = dir.split("-")[0];
                String fn = f.getFileName().toString();
                if (type.equals("values")) {
                    String x = Files.readString(f);
                    // string-array and integer-array are counted as "array" below.
                    Matcher m = Pattern.compile("<(string|color|dimen|bool|integer|style|array|string-array|integer-array|item|attr|plurals)\\b([^>]*)>").matcher(x);
                    while (m.find()) {
                        String tag = m.group(1);
                        String attrs = m.group(2);
                        Matcher nm = Pattern.compile("\\bname=\"([^\"]+)\"").matcher(attrs);
                        if (!nm.find()) continue;
                        // Dots become underscores as in R fields, e.g. style "Theme.App" gives
                        // style/Theme_App.
                        String name = nm.group(1).replace('.', '_');
                        String t = tag;
                        if (tag.equals("item")) {
                            Matcher tm = Pattern.compile("\\btype=\"([^\"]+)\"").matcher(attrs);
                            // An item without a type, such as one inside a style or array, defines
                            // nothing of its own.
                            if (!tm.find()) continue;
                            t = tm.group(1);
                        }
                        if (t.endsWith("-array")) t = "array";
                        defined.add(t + "/" + name);
                    }
                    Matcher im = Pattern.compile("<(id|item type=\"id\") name=\"([^\"]+)\"").matcher(x);
                    while (im.find()) defined.add("id/" + im.group(2));
                } else {
                    // Type is the directory name before its first dash, name the file name before
                    // its first dot: drawable-hdpi/icon.9.png gives drawable/icon.
                    defined.add(type + "/" + fn.replaceAll("\\..*$", ""));
                }
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Sorted by type/name so public.xml is the same on every run.
        for (Map.Entry<String, String> e : new TreeMap<>(ids).entrySet()) {
            if (!defined.contains(e.getKey())) continue;
            String[] tn = e.getKey().split("/");
            if (tn[0].equals("attr") || tn[0].equals("anim")) continue; // aapt1 insists that attr is type 0x01
            sb.append("    <public type=\"").append(tn[0]).append("\" name=\"").append(tn[1]).append("\" id=\"")
                    .append(e.getValue()).append("\"/>\n");
        }
        sb.append("</resources>\n");
        Files.createDirectories(appNorm.resolve("values"));
        Files.writeString(appNorm.resolve("values/public.xml"), sb.toString());
    }

    /** type/name -> 0x7f... from the R$*.java files and com/oplus/aiunit/core/R.java in the tree. */
    static Map<String, String> treeIds() throws IOException {
        Map<String, String> ids = new HashMap<>();
        Path src = base.resolve("src/main/java");
        // Values are hex 0x7f plus six digits or ten decimal digits starting with 21.
        Pattern field = Pattern.compile("public static (?:final )?int ([A-Za-z0-9_]+)\\s*=\\s*(0x7f[0-9a-fA-F]{6}|21[0-9]{8})\\s*;");
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = base.relativize(f).toString().replace('\\', '/');
                if (!isTreeR(rel)) continue;
                String x = Files.readString(f);
                String fn = f.getFileName().toString();
                if (fn.startsWith("R$")) {
                    // "R$string.java" gives "string".
                    String type = fn.substring(2, fn.length() - 5);
                    Matcher m = field.matcher(x);
                    while (m.find()) ids.putIfAbsent(type + "/" + m.group(1), hexId(m.group(2)));
                } else {
                    // Each inner class body is taken up to its first closing brace.
                    Matcher cm = Pattern.compile("(?s)class ([a-z]+)\\s*\\{(.*?)\\}").matcher(x);
                    while (cm.find()) {
                        Matcher m = field.matcher(cm.group(2));
                        while (m.find()) ids.putIfAbsent(cm.group(1) + "/" + m.group(1), hexId(m.group(2)));
                    }
                }
            }
        }
        return ids;
    }

    /** The tree's R files give ids in hex or in decimal. */
    static String hexId(String v) {
        // E.g. 2131034112 gives 0x7f050000; hex input is only lower-cased.
        return v.startsWith("0x") ? v.toLowerCase() : String.format("0x%08x", Long.parseLong(v));
    }

    // ---------- R classes ----------

    static class Sym {
        String decl; // "int" or "int[]"
        String type;
        String name;
        String value;
    }

    static void writeRClasses(Path rTxt, List<Aar> aars) throws IOException {
        List<Sym> all = readRTxt(rTxt);
        // For a type/name repeated in R.txt, the later line wins.
        Map<String, Sym> byKey = new LinkedHashMap<>();
        for (Sym s : all) byKey.put(s.type + "/" + s.name, s);
        Path out = target.resolve("generated-sources/r");
        deleteTree(out);
        Set<String> libPkgs = new HashSet<>();
        for (Aar a : aars) {
            if (a.test || a.pkg == null || a.rTxt == null) continue;
            List<Sym> own = readRTxt(a.rTxt);
            if (own.isEmpty()) continue;
            List<Sym> syms = new ArrayList<>();
            for (Sym s : own) {
                Sym f = byKey.get(s.type + "/" + s.name);
                if (f == null) {
                    f = new Sym();
                    f.decl = s.decl;
                    f.type = s.type;
                    f.name = s.name;
                    // A symbol the aapt run did not produce gets 0 or an empty array, so the
                    // library's R still compiles.
                    f.value = s.decl.equals("int[]") ? "{ }" : "0";
                }
                syms.add(f);
            }
            // Only the first AAR with a given package writes its R; later ones with the same
            // package are skipped.
            if (libPkgs.add(a.pkg)) writeR(out, a.pkg, syms);
        }
        for (String pkg : appRPackages()) {
            // A package already written with a library's symbols is not overwritten.
            if (libPkgs.contains(pkg)) continue;
            // App packages get every symbol from aapt's R.txt.
            writeR(out, pkg, all);
        }
        compileR(out);
    }

    /** Compiles the R classes straight into target/classes, so that kotlinc reads them as classes. */
    static void compileR(Path src) throws IOException {
        List<String> files;
        try (Stream<Path> s = Files.walk(src)) {
            files = s.filter(p -> p.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList());
        }
        Path stamp = target.resolve("r-classes.stamp");
        StringBuilder all = new StringBuilder();
        // Paths and content hashes in sorted order; if nothing changed the compile is skipped.
        for (String f : new TreeSet<>(files)) all.append(f).append(Files.readString(Paths.get(f)).hashCode()).append('\n');
        String hash = Integer.toHexString(all.toString().hashCode());
        if (Files.exists(stamp) && Files.readString(stamp).equals(hash)) return;
        List<String> args = new ArrayList<>(List.of("-nowarn", "-d", target.resolve("classes").toString(), "--release", "17"));
        args.addAll(files);
        int rc = javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0]));
        if (rc != 0) throw new IOException("R classes did not compile");
        Files.writeString(stamp, hash);
    }

    static List<Sym> readRTxt(Path f) throws IOException {
        List<Sym> l = new ArrayList<>();
        for (String line : Files.readAllLines(f)) {
            // Split into at most four parts so an array value such as "{ 0x7f010000, 0x7f010001 }"
            // stays whole; shorter lines are skipped.
            String[] p = line.trim().split(" ", 4);
            if (p.length < 4) continue;
            Sym s = new Sym();
            s.decl = p[0];
            s.type = p[1];
            s.name = p[2];
            s.value = p[3];
            l.add(s);
        }
        return l;
    }

    static void writeR(Path out, String pkg, List<Sym> syms) throws IOException {
        // Sorted so the inner classes come out in the same order every run.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (Sym s : syms) {
            StringBuilder sb = types.computeIfAbsent(s.type, k -> new StringBuilder());
            if (s.decl.equals("int[]")) {
                sb.append("        public static final int[] ").append(s.name).append(" = ").append(s.value).append(";\n");
            } else {
                sb.append("        public static final int ").append(s.name).append(" = ").append(s.value).append(";\n");
            }
        }
        StringBuilder sb = new StringBuilder("/* Generated by buildtools/Prepare.java from aapt's R.txt. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet()) {
            sb.append("    public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("    }\n");
        }
        sb.append("}\n");
        Path f = out.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString());
    }

    /** com.oplus.aiwriter, the packages of the tree's R files, and every package whose R the built sources use. */
    static Set<String> appRPackages() throws IOException {
        Set<String> pkgs = new TreeSet<>();
        pkgs.add("com.oplus.aiwriter");
        Pattern pkgP = Pattern.compile("^package\\s+([A-Za-z0-9_.]+)", Pattern.MULTILINE);
        // "import a.b.R" marks R as imported; "import a.b.R.string" adds a.b but does not count as
        // importing R itself.
        Pattern importR = Pattern.compile("^import\\s+([A-Za-z0-9_.]+)\\.R(\\.[A-Za-z0-9_.]+)?\\s*;?\\s*(as\\s+\\w+)?\\s*$", Pattern.MULTILINE);
        // Fully qualified uses such as a.b.R.string.x add a.b.
        Pattern qualified = Pattern.compile("\\b([a-z][A-Za-z0-9_]*(?:\\.[a-z][A-Za-z0-9_]*)+)\\.R\\.[a-z]+\\.");
        // A bare R.type. with no word character or dot before it.
        Pattern bare = Pattern.compile("(?<![\\w.])R\\.[a-z]+\\.");
        List<Path> roots = List.of(base.resolve("src/main/java"), target.resolve("app-src"), base.resolve("stubs"));
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            // From src/main/java only the R files' packages are taken; other sources are read from
            // app-src, which lacks the left-out files.
            boolean tree = root.endsWith("java");
            try (Stream<Path> s = Files.walk(root)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String rel = base.relativize(f).toString().replace('\\', '/');
                    if (tree) {
                        if (isTreeR(rel)) {
                            Matcher m = pkgP.matcher(Files.readString(f));
                            if (m.find()) pkgs.add(m.group(1));
                        }
                        continue;
                    }
                    String fn = f.getFileName().toString();
                    if (!fn.endsWith(".kt") && !fn.endsWith(".java")) continue;
                    String x = Files.readString(f);
                    Matcher m = importR.matcher(x);
                    boolean imported = false;
                    while (m.find()) {
                        pkgs.add(m.group(1));
                        if (m.group(2) == null) imported = true;
                    }
                    m = qualified.matcher(x);
                    while (m.find()) pkgs.add(m.group(1));
                    if (!imported && bare.matcher(x).find()) {
                        Matcher pm = pkgP.matcher(x);
                        // A file using bare R without importing one uses its own package's R.
                        if (pm.find()) pkgs.add(pm.group(1));
                    }
                }
            }
        }
        // Framework packages have their own R and are not generated.
        pkgs.removeIf(p -> p.startsWith("android.") || p.equals("android"));
        return pkgs;
    }

    static void writeTestConfig() throws IOException {
        Path f = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(f.getParent());
        // Points the tests at the resource APK and manifest built here, under the app package.
        String s = "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=com.oplus.aiwriter\n";
        Files.writeString(f, s);
    }

    // ---------- helpers ----------

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            // The full tool output is printed; the message names only the first three words of the
            // command.
            System.err.println(out);
            throw new IOException("failed (" + rc + "): " + String.join(" ", cmd.subList(0, Math.min(cmd.size(), 3))));
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is empty when
            // deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
