import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step for Android libraries (AARs) under plain Maven, which resolves AARs but puts none on a
 * class path. Run by the JDK's source launcher from the pom (maven-antrun-plugin, generate-sources):
 *
 * <pre>java build/AarPrep.java key=value ...</pre>
 *
 * It (1) unpacks every AAR into work/NAME/ and rewrites the few aapt2-only forms of their res/ that
 * Debian's aapt rejects, (2) extracts classes.jar and libs/*.jar into target/classes (AARs only
 * tests use: target/test-classes), (3) runs aapt over the app's res/ and every AAR's res/ (R.java
 * and the resource apk), (4) writes a thin R class for every AAR package and every extra own
 * package, (5) writes Robolectric's test_config.properties and (6) the class paths for kotlinc.
 *
 * Keys:
 *   aars                   all AAR files, resolution order, path-separated (dependency:build-classpath)
 *   mainAars               the AARs of the main code (compile scope); the others are test-only
 *   work                   folder where each AAR is unpacked into its own sub-folder
 *   classes, testClasses   target/classes and target/test-classes
 *   manifest               the app's AndroidManifest.xml (its package is the app package)
 *   res, assets            the app's res and assets folders (path-separated, first wins)
 *   extraPackages          own packages that need an R class besides the app package (':' or ',')
 *   framework              framework-res.apk to link against (aapt -I)
 *   aapt                   the aapt executable
 *   rOut                   folder for the generated R.java files
 *   apkOut                 resource apk to write (aapt -F)
 *   assetsOut              folder where the assets of the app and of all AARs are merged
 *   testConfig             com/android/tools/test_config.properties to write for Robolectric
 *   compileClasspath       Maven's compile class path (dependency:build-classpath, includeScope=compile)
 *   testClasspath          Maven's test class path
 *   maxKotlinMetadata      newest Kotlin metadata the compiler reads (1.8 for Kotlin 1.7)
 *   kotlinClasspathOut     file for kotlin-maven-plugin's classpath (comma-separated)
 *   kotlinTestClasspathOut file for kotlin-maven-plugin's testClasspath
 *   thinR                  true (default): thin R classes; false: aapt --extra-packages (full copies)
 *   verbose                true: print the aapt command
 */
public final class AarPrep {

  public static void main(String[] args) throws Exception {
    Map<String, String> opt = new LinkedHashMap<>();
    for (String a : args) {
      int eq = a.indexOf('=');
      if (eq < 0) throw new IllegalArgumentException("expected key=value: " + a);
      opt.put(a.substring(0, eq), a.substring(eq + 1));
    }
    Path work = Paths.get(req(opt, "work"));
    Path classes = Paths.get(req(opt, "classes"));
    Files.createDirectories(work);
    Files.createDirectories(classes);

    int[] maxMeta = parseVersion(opt.getOrDefault("maxKotlinMetadata", "1.8"));
    List<Path> aars = new ArrayList<>();
    for (String p : opt.getOrDefault("aars", "").split(java.io.File.pathSeparator)) {
      if (!p.isBlank()) aars.add(Paths.get(p.trim()));
    }

    // 1. unpack each AAR into work/<file name without .aar>/ (skipped when already done)
    List<Path> unpacked = new ArrayList<>();
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = work.resolve(name);
      Path stamp = dir.resolve(".unpacked");
      if (!Files.exists(stamp)
          || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
        deleteTree(dir);
        unzip(aar, dir);
        int fixed = sanitizeValues(dir.resolve("res"));
        if (fixed > 0) {
          System.out.println("[AarPrep] " + name + ": " + fixed + " res files rewritten for aapt");
        }
        Files.writeString(stamp, aar.toString());
      }
      unpacked.add(dir);
    }

    // 2. classes.jar and libs/*.jar of every AAR into the classes folder (redone when the list changes);
    //    AARs that only tests use (not in mainAars) go to the test classes folder
    Set<Path> mainAars = new LinkedHashSet<>();
    for (String p : opt.getOrDefault("mainAars", "").split(java.io.File.pathSeparator)) {
      if (!p.isBlank()) mainAars.add(Paths.get(p.trim()));
    }
    Path testClasses = Paths.get(opt.getOrDefault("testClasses", classes.toString()));
    for (boolean main : new boolean[] {true, false}) {
      Path dest = main ? classes : testClasses;
      List<Path> dirs = new ArrayList<>();
      StringBuilder list = new StringBuilder();
      for (int i = 0; i < aars.size(); i++) {
        if (mainAars.isEmpty() || mainAars.contains(aars.get(i)) == main) {
          dirs.add(unpacked.get(i));
          list.append(aars.get(i)).append('\n');
        }
      }
      Path classesStamp = dest.resolve("META-INF/aar-classes.list");
      if (Files.exists(classesStamp) && Files.readString(classesStamp).equals(list.toString())) continue;
      for (Path dir : dirs) {
        for (Path jar : aarJars(dir)) unzipClasses(jar, dest, maxMeta);
      }
      Files.createDirectories(classesStamp.getParent());
      Files.writeString(classesStamp, list.toString());
      if (mainAars.isEmpty()) break;
    }

    // 3. the packages that get an R class: each AAR's manifest package, then the app's own extra ones
    Set<String> packages = new LinkedHashSet<>();
    Pattern pkg = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
    for (Path dir : unpacked) {
      Path m = dir.resolve("AndroidManifest.xml");
      if (!Files.exists(m)) continue;
      Matcher matcher = pkg.matcher(Files.readString(m));
      if (matcher.find()) packages.add(matcher.group(1));
    }
    String appPackage;
    {
      Matcher matcher = pkg.matcher(Files.readString(Paths.get(req(opt, "manifest"))));
      if (!matcher.find()) throw new IllegalStateException("no package in the app manifest");
      appPackage = matcher.group(1);
    }
    for (String p : opt.getOrDefault("extraPackages", "").split("[:,\\s]+")) {
      if (!p.isBlank()) packages.add(p.trim());
    }
    packages.remove(appPackage);

    // 4. merged assets: app first, then AARs (first wins)
    Path assetsOut = Paths.get(req(opt, "assetsOut"));
    deleteTree(assetsOut);
    Files.createDirectories(assetsOut);
    List<Path> assetDirs = new ArrayList<>();
    for (String p : opt.getOrDefault("assets", "").split(java.io.File.pathSeparator)) {
      if (!p.isBlank()) assetDirs.add(Paths.get(p.trim()));
    }
    for (Path dir : unpacked) assetDirs.add(dir.resolve("assets"));
    for (Path dir : assetDirs) copyTreeNoOverwrite(dir, assetsOut);

    // 5. aapt: R.java for every package and the resource apk
    Path rOut = Paths.get(req(opt, "rOut"));
    Path apkOut = Paths.get(req(opt, "apkOut"));
    deleteTree(rOut);
    Files.createDirectories(rOut);
    Files.createDirectories(apkOut.toAbsolutePath().getParent());
    List<String> cmd = new ArrayList<>();
    cmd.add(opt.getOrDefault("aapt", "aapt"));
    cmd.add("package");
    cmd.add("-f");
    cmd.add("-m");
    cmd.add("--auto-add-overlay");
    cmd.add("--no-version-vectors");
    cmd.add("-M");
    cmd.add(req(opt, "manifest"));
    cmd.add("-I");
    cmd.add(req(opt, "framework"));
    for (String p : req(opt, "res").split(java.io.File.pathSeparator)) {
      if (!p.isBlank() && Files.isDirectory(Paths.get(p.trim()))) {
        cmd.add("-S");
        cmd.add(p.trim());
      }
    }
    for (Path dir : unpacked) {
      if (Files.isDirectory(dir.resolve("res"))) {
        cmd.add("-S");
        cmd.add(dir.resolve("res").toString());
      }
    }
    cmd.add("-A");
    cmd.add(assetsOut.toString());
    cmd.add("-J");
    cmd.add(rOut.toString());
    cmd.add("-F");
    cmd.add(apkOut.toString());
    boolean thinR = Boolean.parseBoolean(opt.getOrDefault("thinR", "true"));
    if (!packages.isEmpty() && !thinR) {
      cmd.add("--extra-packages");
      cmd.add(String.join(":", packages));
    }
    System.out.println("[AarPrep] " + aars.size() + " AARs, R for " + (packages.size() + 1) + " packages"
        + (thinR ? " (thin R classes that inherit the app's ids)" : ""));
    if (Boolean.parseBoolean(opt.getOrDefault("verbose", "false"))) {
      System.out.println("[AarPrep] " + String.join(" ", cmd));
    }
    Process proc = new ProcessBuilder(cmd).inheritIO().start();
    int rc = proc.waitFor();
    if (rc != 0) {
      System.err.println("[AarPrep] aapt failed (" + rc + "): " + String.join(" ", cmd));
      System.exit(rc);
    }

    if (thinR) writeThinR(rOut, appPackage, packages);

    // 6. Robolectric's build-system properties: Robolectric 4.18.1 reads exactly these three keys
    //    (org.robolectric.internal.DefaultManifestFactory); the assets travel inside the apk.
    Path testConfig = Paths.get(req(opt, "testConfig"));
    Files.createDirectories(testConfig.getParent());
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", Paths.get(req(opt, "manifest")).toAbsolutePath().toString());
    props.setProperty("android_resource_apk", apkOut.toAbsolutePath().toString());
    props.setProperty("android_custom_package", appPackage);
    try (Writer w = Files.newBufferedWriter(testConfig, StandardCharsets.UTF_8)) {
      props.store(w, "written by build/AarPrep.java");
    }

    // 7. class paths for the Kotlin compiler (kotlin-maven-plugin classpath / testClasspath)
    Path stripped = Paths.get(opt.getOrDefault("strippedDir", work.resolve("kotlin-readable").toString()));
    //    The AARs' jars are named too: kapt leaves the output folder (target/classes) off its class path.
    List<String> mainJars = new ArrayList<>();
    List<String> testJars = new ArrayList<>();
    for (int i = 0; i < aars.size(); i++) {
      List<String> target = mainAars.isEmpty() || mainAars.contains(aars.get(i)) ? mainJars : testJars;
      for (Path jar : aarJars(unpacked.get(i))) {
        target.add(kotlinReadable(jar, stripped.resolve(unpacked.get(i).getFileName()), maxMeta).toString());
      }
    }
    //    The class folders come last: when kotlinc's output folder also holds the AAR classes and comes
    //    first, K1 cannot resolve their nested classes ("Cannot access 'RecyclerView.LayoutManager'").
    if (opt.containsKey("kotlinClasspathOut")) {
      writeKotlinClasspath(mainJars, opt.getOrDefault("compileClasspath", ""), List.of(classes.toString()),
          stripped, maxMeta, Paths.get(opt.get("kotlinClasspathOut")));
    }
    if (opt.containsKey("kotlinTestClasspathOut")) {
      List<String> head = new ArrayList<>(mainJars);
      head.addAll(testJars);
      writeKotlinClasspath(head, opt.getOrDefault("testClasspath", ""),
          List.of(testClasses.toString(), classes.toString()), stripped, maxMeta,
          Paths.get(opt.get("kotlinTestClasspathOut")));
    }
  }

  private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  private static final Pattern ANDROID_ATTR_WITH_FORMAT =
      Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^\"]+\"[^>]*>");
  private static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

  /**
   * AARs are built with aapt2; Debian's aapt (v1) rejects two of its forms in values files:
   * {@code <id name="x"/>} (becomes {@code <item type="id" name="x"/>}) and a format on a
   * reference to a framework attribute in a declare-styleable ({@code <attr format="float"
   * name="android:alpha"/>}, where the format is dropped); in other XML files (layouts) a
   * reference to an id declared further down ({@code @id/x}, which becomes {@code @+id/x}).
   */
  static int sanitizeValues(Path res) throws IOException {
    int count = 0;
    if (!Files.isDirectory(res)) return 0;
    try (Stream<Path> s = Files.walk(res)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        if (!p.toString().endsWith(".xml")) continue;
        String text = Files.readString(p);
        if (!p.getParent().getFileName().toString().startsWith("values")) {
          // aapt2 accepts a reference to an id that is declared (@+id) further down; aapt wants @+id there
          String fixed = text.replace("\"@id/", "\"@+id/");
          if (!fixed.equals(text)) {
            Files.writeString(p, fixed);
            count++;
          }
          continue;
        }
        String fixed = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
        Matcher m = ANDROID_ATTR_WITH_FORMAT.matcher(fixed);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
          m.appendReplacement(sb, Matcher.quoteReplacement(FORMAT.matcher(m.group()).replaceAll("")));
        }
        m.appendTail(sb);
        fixed = sb.toString();
        if (!fixed.equals(text)) {
          Files.writeString(p, fixed);
          count++;
        }
      }
    }
    return count;
  }

  private static String req(Map<String, String> opt, String key) {
    String v = opt.get(key);
    if (v == null || v.isBlank()) throw new IllegalArgumentException("missing " + key + "=...");
    return v;
  }

  private static void unzip(Path zip, Path dest) throws IOException {
    Files.createDirectories(dest);
    try (ZipFile zf = new ZipFile(zip.toFile())) {
      var entries = zf.entries();
      while (entries.hasMoreElements()) {
        ZipEntry e = entries.nextElement();
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + zip);
        if (e.isDirectory()) {
          Files.createDirectories(out);
        } else {
          Files.createDirectories(out.getParent());
          try (InputStream in = zf.getInputStream(e)) {
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
  }

  /** Extracts a jar's classes and resources, leaving out signatures and the manifest. */
  private static void unzipClasses(Path jar, Path dest, int[] maxMeta) throws IOException {
    try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
      ZipEntry e;
      while ((e = zin.getNextEntry()) != null) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
        if (n.equals("module-info.class") || n.startsWith("META-INF/versions/")) continue;
        byte[] bytes = zin.readAllBytes();
        if (n.startsWith("META-INF/") && n.endsWith(".kotlin_module") && tooNew(bytes, maxMeta)) {
          System.out.println("[AarPrep] dropped " + n + " of " + jar.getParent().getFileName()
              + " (Kotlin metadata too new)");
          continue;
        }
        Path out = dest.resolve(n).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + n + " in " + jar);
        Files.createDirectories(out.getParent());
        Files.write(out, bytes);
      }
    }
  }

  /**
   * aapt --extra-packages writes the whole R class again for every package (tens of thousands of
   * lines each). Instead the app's R keeps the ids and every other package gets an R whose nested
   * classes extend the app's: javac, kotlinc (R.id.x, also in switch/when) and the JVM (getstatic of
   * an AAR's compiled code) all find static fields through the superclass.
   */
  static void writeThinR(Path rOut, String appPackage, Set<String> packages) throws IOException {
    Path appR = rOut.resolve(appPackage.replace('.', '/')).resolve("R.java");
    String text = Files.readString(appR);
    // nested classes must not be final to be extended
    text = text.replace("public static final class ", "public static class ");
    Files.writeString(appR, text);
    List<String> nested = new ArrayList<>();
    Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(text);
    while (m.find()) nested.add(m.group(1));
    for (String p : packages) {
      StringBuilder sb = new StringBuilder();
      sb.append("/* Written by build/AarPrep.java: the ids are those of ").append(appPackage).append(".R */\n");
      sb.append("package ").append(p).append(";\n\n");
      sb.append("public final class R {\n  private R() {}\n");
      for (String n : nested) {
        sb.append("  public static final class ").append(n).append(" extends ").append(appPackage).append(".R.")
            .append(n).append(" {\n    private ").append(n).append("() {}\n  }\n");
      }
      sb.append("}\n");
      Path out = rOut.resolve(p.replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, sb.toString());
    }
  }

  /** classes.jar and libs/*.jar of an unpacked AAR. */
  static List<Path> aarJars(Path dir) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
    Path libs = dir.resolve("libs");
    if (Files.isDirectory(libs)) {
      try (Stream<Path> s = Files.list(libs)) {
        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    }
    return jars;
  }

  static int[] parseVersion(String v) {
    String[] parts = v.split("\\.");
    int[] r = new int[parts.length];
    for (int i = 0; i < parts.length; i++) r[i] = Integer.parseInt(parts[i]);
    return r;
  }

  /** A .kotlin_module file starts with its metadata version: an int count, then that many ints. */
  static boolean tooNew(byte[] module, int[] max) {
    if (module.length < 4) return false;
    java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(module);
    int count = b.getInt();
    if (count <= 0 || count > 8 || module.length < 4 + 4 * count) return false;
    for (int i = 0; i < Math.min(count, max.length); i++) {
      int v = b.getInt();
      if (v != max[i]) return v > max[i];
    }
    return false;
  }

  /**
   * The jar itself when none of its .kotlin_module files is newer than the compiler can read, else
   * a copy without those files (made once, in strippedDir).
   */
  static Path kotlinReadable(Path jar, Path strippedDir, int[] maxMeta) throws IOException {
    if (!jar.toString().endsWith(".jar") || !Files.isRegularFile(jar)) return jar;
    List<String> drop = new ArrayList<>();
    try (ZipFile zf = new ZipFile(jar.toFile())) {
      var entries = zf.entries();
      while (entries.hasMoreElements()) {
        ZipEntry e = entries.nextElement();
        if (e.getName().startsWith("META-INF/") && e.getName().endsWith(".kotlin_module")) {
          try (InputStream in = zf.getInputStream(e)) {
            if (tooNew(in.readAllBytes(), maxMeta)) drop.add(e.getName());
          }
        }
      }
    }
    if (drop.isEmpty()) return jar;
    Path out = strippedDir.resolve(jar.getFileName());
    if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(jar)) >= 0) {
      return out;
    }
    Files.createDirectories(strippedDir);
    Path tmp = strippedDir.resolve(jar.getFileName() + ".tmp");
    Files.copy(jar, tmp, StandardCopyOption.REPLACE_EXISTING);
    // the zip file system copies the entries it keeps without inflating them again: fast for android-all
    try (java.nio.file.FileSystem zfs = java.nio.file.FileSystems.newFileSystem(tmp, (ClassLoader) null)) {
      for (String name : drop) Files.delete(zfs.getPath(name));
    }
    Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING);
    System.out.println("[AarPrep] " + jar.getFileName() + ": Kotlin compiles against a copy without " + drop);
    return out;
  }

  /** Writes a class path for kotlinc: no .aar entries, too-new Kotlin modules stripped, comma-separated. */
  static void writeKotlinClasspath(List<String> head, String mavenClasspath, List<String> tail, Path strippedDir,
      int[] maxMeta, Path out) throws IOException {
    List<String> entries = new ArrayList<>(head);
    for (String p : mavenClasspath.split(java.io.File.pathSeparator)) {
      if (p.isBlank() || p.endsWith(".aar")) continue;
      entries.add(kotlinReadable(Paths.get(p.trim()), strippedDir, maxMeta).toString());
    }
    entries.addAll(tail);
    Files.createDirectories(out.toAbsolutePath().getParent());
    Files.writeString(out, String.join(",", entries));
  }

  private static void copyTreeNoOverwrite(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) return;
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path out = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) {
          Files.createDirectories(out);
        } else if (!Files.exists(out)) {
          Files.copy(p, out);
        }
      }
    }
  }

  private static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      s.sorted((a, b) -> b.getNameCount() - a.getNameCount()).forEach(p -> {
        try {
          Files.delete(p);
        } catch (IOException ex) {
          throw new RuntimeException(ex);
        }
      });
    }
  }
}
