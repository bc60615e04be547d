// Android build steps run by gmavenplus in generate-sources (see pom.xml):
// 1. copies src/main/java, less the patterns of the property app.excludes, to target/generated-sources/app;
// 2. unpacks every resolved aar and points the artifact at its classes.jar, for javac, kotlinc and surefire;
// 3. runs Debian's aapt on the app's res and each aar's res: R classes and target/resources.ap_;
// 4. writes the kotlinx.android.synthetic accessors of the layouts that the Kotlin sources import;
// 5. writes com/android/tools/test_config.properties for Robolectric.
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def gen = new File(target, 'generated-sources')
def appPackage = 'com.ouacom.fosodexo'

// 1. sources
def appDir = new File(gen, 'app')
appDir.deleteDir()
appDir.mkdirs()
def toRegex = { p ->
    ~('^' + p.replace('.', '\\.').replace('**/', '\u0001').replace('**', '\u0002').replace('*', '[^/]*')
            .replace('\u0001', '(.*/)?').replace('\u0002', '.*') + '$')
}
def patterns = project.properties['app.excludes'].split('\n')*.trim().findAll { it }.collect(toRegex)
// -Dapp.includes=a/**,b/** brings back, for one build, files that app.excludes leaves out
def includes = (session.userProperties['app.includes'] ?: '').split(',')*.trim().findAll { it }.collect(toRegex)
def srcRoot = new File(base, 'src/main/java')
srcRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = srcRoot.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (patterns.any { rel ==~ it } && !includes.any { rel ==~ it }) return
    def out = new File(appDir, rel)
    out.parentFile.mkdirs()
    out.bytes = f.bytes
}

// 2. aars
def aarRoot = new File(target, 'aars')
def resDirs = [], packages = []
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    def stamp = new File(dir, '.version')
    if (!stamp.exists() || stamp.text != a.version) {
        dir.deleteDir()
        dir.mkdirs()
        new java.util.zip.ZipFile(a.file).withCloseable { z ->
            z.entries().findAll { !it.directory }.each { e ->
                def out = new File(dir, e.name)
                out.parentFile.mkdirs()
                out.bytes = z.getInputStream(e).bytes
            }
        }
        fixValues(new File(dir, 'res'))
        stamp.text = a.version
    }
    def jar = new File(dir, 'classes.jar')
    if (jar.exists()) { a.file = jar; a.artifactHandler = jarHandler }
    if (new File(dir, 'res').isDirectory()) resDirs << new File(dir, 'res')
    def pkg = new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    if (pkg) packages << pkg
}

// Debian's aapt (v1) refuses some aapt2-era values XML.
def fixValues(File res) {
    if (!res.isDirectory()) return
    res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!f.parentFile.name.startsWith('values') || !f.name.endsWith('.xml')) return
        def t = f.text
        def o = t
        t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        t = t.replaceAll(/<attr format="[^"]*" (name="android:[^"]+")/, '<attr $1')
        t = t.replaceAll(/(<attr name="android:[^"]+") format="[^"]*"/, '$1')
        t = t.replaceAll(/(?s)<declare-styleable name="[^"]+">.*?<\/declare-styleable>/) { String block ->
            def seen = [] as Set
            block.replaceAll(/(?s)<attr( [^>]*?)(\/>|>.*?<\/attr>)/) { all, attrs, rest ->
                seen.add((attrs =~ /name="([^"]+)"/)[0][1]) ? all : ''
            }
        }
        if (t != o) f.text = t
    }
}

// 3. aapt
def rDir = new File(gen, 'r')
rDir.deleteDir()
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', rDir.path, '-F', new File(target, 'resources.ap_').path,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
cmd += ['--extra-packages', (['com.obvizo.v2', 'com.facebook'] + packages).unique().join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
project.addCompileSourceRoot(rDir.path)

// 4. synthetic accessors, for the layouts that the Kotlin sources import
def synDir = new File(gen, 'synthetic')
synDir.deleteDir()
def imported = [] as Set
appDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (f.name.endsWith('.kt')) (f.text =~ /import kotlinx\.android\.synthetic\.main\.(\w+)(\.view)?\.\*/).each { imported << [it[1], it[2] != null] }
}
def viewPackages = ['View', 'ViewStub', 'SurfaceView', 'TextureView', 'ViewGroup']
imported.each { layout, isView ->
    def xml = new File(base, "src/main/res/layout/${layout}.xml")
    if (!xml.exists()) { log.warn("synthetic import of a missing layout: $layout"); return }
    def ids = [:]
    new XmlSlurper(false, false).parse(xml).depthFirst().each { n ->
        def id = n.attributes()['android:id']
        if (!id) return
        def name = id.replaceFirst(/^@\+?id\//, '')
        def tag = n.name() == 'view' ? n.attributes()['class'] : n.name()
        def type = tag.contains('.') ? tag : tag in ['include', 'fragment', 'merge'] ? 'android.view.View' :
                tag in viewPackages ? "android.view.$tag" : tag == 'WebView' ? 'android.webkit.WebView' : "android.widget.$tag"
        if (!ids.containsKey(name)) ids[name] = type
    }
    def pkg = "kotlinx.android.synthetic.main.${layout}" + (isView ? '.view' : '')
    def sb = new StringBuilder("package $pkg\n\nimport ${appPackage}.R\n\n")
    ids.each { name, type ->
        if (isView) {
            sb << "val android.view.View.$name: $type get() = findViewById<$type>(R.id.$name)!!\n"
        } else {
            sb << "val android.app.Activity.$name: $type get() = findViewById<$type>(R.id.$name)!!\n"
            sb << "val android.app.Dialog.$name: $type get() = findViewById<$type>(R.id.$name)!!\n"
            sb << "val androidx.fragment.app.Fragment.$name: $type get() = requireView().findViewById<$type>(R.id.$name)!!\n"
        }
    }
    def out = new File(synDir, pkg.replace('.', '/') + '/Synthetic.kt')
    out.parentFile.mkdirs()
    out.text = sb.toString()
}
if (synDir.isDirectory()) project.addCompileSourceRoot(synDir.path)

// 5. Robolectric's test config
def cfg = new File(project.build.outputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
        "android_resource_apk=${new File(target, 'resources.ap_').path}\n" +
        "android_custom_package=${appPackage}\n"
