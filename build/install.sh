#!/bin/bash
# Installs what the build needs on Debian: Java, Maven, unzip, aapt2 and the framework apk it links against.
set -e
apt-get update -q
apt-get install -y -q openjdk-17-jdk-headless maven unzip aapt android-framework-res
